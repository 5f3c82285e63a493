/*
 * Runs one network request on an AsyncTask worker and hands the outcome to a RequestListener on
 * the main thread. doInBackground turns its arguments into a Request payload, starts the request
 * with this object as callback, and spins until a result arrives or the task is cancelled.
 * onResponse sets the flag that ends the loop and leads to onPostExecute. onError maps the error
 * and cancels the task, which ends the loop and leads to onCancelled and the listener's onError.
 */
package com.lanrarix.nrm.web.receiver;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.ReceiverFragmentDialog;
import com.lanrarix.nrm.listener.RequestListener;
import com.lanrarix.nrm.model.Response;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.HashMap;
import java.util.Map;

public class Receiver<T> extends AsyncTask<Object, Void, Object>
        implements RequestListener, DialogInterface.OnCancelListener {

    private final RequestListener mRequestListener;
    private Request.Method mRequestType;
    private Parser.ParserType mParserType;
    /**
     * Set by the constructor but overwritten by whatever code the Request passes to onResponse or
     * onError, and that value is what the listener receives.
     */
    private int mRequestCode;
    private Class mClassType;
    /**
     * Replaced by the object given to onResponse. After an error, the fresh empty Response goes to
     * onCancelled, which ignores it and reports volleyError instead.
     */
    private Object mResponse;

    /**
     * Filled by onError or onCancel before they call cancel(true), then handed to the listener in
     * onCancelled; it is still null if the task is cancelled from outside.
     */
    private VolleyError volleyError;
    private SwipeRefreshLayout mSwipeRefreshAnimator;
    private PullToRefreshView mPullToRefreshView;
    private ProgressBar mProgressBar;
    private ProgressDialog mProgressDialog;
    private String mDialogMessage;
    private boolean mIsUsingDialog;
    // Written by the network callback thread and read by the worker's loop.
    private volatile boolean mReceived;
    private Object[] mRequestData;

    //Retry policy
    private int mMultTime, mNRetryTime, mBRetryTime;

    /**
     * Each constructor fills just one of the four indicator fields, and that field decides which
     * branch of showLoadAnimation runs.
     */
    public Receiver(RequestListener requestListener, Request.Method requestType, Parser.ParserType parserType,
                    int requestCode, Class classType, SwipeRefreshLayout swipeRefreshHeader) {
        mRequestListener = requestListener;
        mRequestType = requestType;
        mParserType = parserType;
        mRequestCode = requestCode;
        mClassType = classType;
        mSwipeRefreshAnimator = swipeRefreshHeader;
        mMultTime = 7;
        mNRetryTime = 1;
        mBRetryTime = 0;
    }

    public Receiver(RequestListener requestListener, Request.Method requestType, Parser.ParserType parserType,
                    int requestCode, Class classType, PullToRefreshView pullToRefreshView) {
        mRequestListener = requestListener;
        mRequestType = requestType;
        mParserType = parserType;
        mRequestCode = requestCode;
        mClassType = classType;
        mPullToRefreshView = pullToRefreshView;
        mMultTime = 7;
        mNRetryTime = 1;
        mBRetryTime = 0;
    }


    public Receiver(RequestListener requestListener, Request.Method requestType, Parser.ParserType parserType,
                    int requestCode, Class classType, ProgressBar progressBar) {
        mRequestListener = requestListener;
        mRequestType = requestType;
        mParserType = parserType;
        mRequestCode = requestCode;
        mClassType = classType;
        mProgressBar = progressBar;
        mMultTime = 7;
        mNRetryTime = 1;
        mBRetryTime = 0;
    }

    public Receiver(RequestListener requestListener, Request.Method requestType, Parser.ParserType parserType,
                    int requestCode, Class classType, String progressDialogMessage) {
        mRequestListener = requestListener;
        mRequestType = requestType;
        mParserType = parserType;
        mRequestCode = requestCode;
        mClassType = classType;
        mDialogMessage = progressDialogMessage;
        mIsUsingDialog = true;
        // The listener must be an AppCompatActivity or a Fragment; any other type fails the cast
        // with ClassCastException.
        Context context = (requestListener instanceof AppCompatActivity) ?
                (Context) requestListener : ((Fragment) requestListener).getContext();
        mProgressDialog = new ProgressDialog(context);
        mProgressDialog.setTitle("");
        mProgressDialog.setMessage(mDialogMessage);
        mProgressDialog.setCancelable(false);
        mMultTime = 7;
        mNRetryTime = 1;
        mBRetryTime = 0;
    }

    @Override
    public void onPreExecute() {
        showLoadAnimation(true);
    }

    @Override
    public Object doInBackground(Object... data) {
        // data holds a URL, a root node, then optional key/value pairs, or for JSON a single body
        // string. A trailing key with no value throws ArrayIndexOutOfBoundsException.
        mRequestData = data;
        mResponse = new Response();
        Request request = new Request(mParserType, mRequestCode, mClassType);
        String url = (String) data[0];
        String rootNode = (String) data[1];
        Object payload = null;
        Map<String, String> params;
        switch (mRequestType) {
            case POST:
                if (data.length > 2) {
                    // A HashMap keeps only the last value for a repeated key, so "k","1","k","2"
                    // sends k=2; with exactly two arguments the payload stays null.
                    params = new HashMap<>();
                    for (int i = 2; i < data.length; i += 2) {
                        params.put((String) data[i], (String) data[i + 1]);
                    }
                    payload = params;
                }
                break;
            case GET:
                if (data.length > 2) {
                    // Pairs are appended in argument order, with "&" before every pair after the
                    // first: {url, root, "a", "1", "b", "2"} yields "?a=1&b=2".
                    String urlParams = "?";
                    for (int i = 2; i < data.length; i += 2) {
                        if (i != 2) {
                            urlParams += "&";
                        }
                        urlParams += data[i] + "=" + data[i + 1];
                    }
                    payload = urlParams;
                }
                break;
            case PUT:
                if (data.length > 2) {
                    params = new HashMap<>();
                    for (int i = 2; i < data.length; i += 2) {
                        params.put((String) data[i], (String) data[i + 1]);
                    }
                    payload = params;
                }
                break;
            case JSON:
                payload = (data.length > 2) ? (String) data[2] : null;
                break;
        }
        // This object is passed as the callback, so completion arrives through onResponse or
        // onError; the retry values are read here, at execution time.
        request.makeRequest(rootNode, mRequestType, url, payload, this, mMultTime, mNRetryTime, mBRetryTime);
        // Spins without sleeping, occupying the worker until the flag is set or the task is
        // cancelled. The cancel(true) in onError makes isCancelled true, so the Request is
        // cancelled and the loop ends.
        while (!mReceived) {
            if (isCancelled()) {
                request.cancelRequest();
                break;
            }
        }
        return mResponse;
    }

    /* Retry policy
        mult_time (to retry time multiply), n_retry (number of retries), b_retry (seconds for the first retry)
        Multiply the default timeout, the number of retries and seconds for the first retry
     */
    public void setTimeout(int multTime, int nRetryTime, int bRetryTime) {
        // These values are read only when doInBackground calls makeRequest, so this must run
        // before execute; each constructor defaults them to 7, 1 and 0.
        mMultTime = multTime;
        mNRetryTime = nRetryTime;
        mBRetryTime = bRetryTime;
    }

    @Override
    public void onPostExecute(Object o) {
        // If the listener is no longer valid, the indicator is left as it is and nothing is
        // delivered.
        if (isValidContext()) {
            showLoadAnimation(false);
            if (mRequestListener != null) {
                mRequestListener.onResponse(mRequestCode, o);
            }
        }
    }

    @Override
    public void onCancelled(Object o) {
        if (isValidContext()) {
            showLoadAnimation(false);
            if (mRequestListener != null) {
                mRequestListener.onError(mRequestCode, volleyError);
            }
        }
    }

    @Override
    public void onResponse(int requestCode, Object o) {
        // The result and request code are written before the volatile flag is set, so the worker
        // that sees mReceived true also sees these values; setting the flag first could return a
        // stale response.
        mResponse = o;
        this.mRequestCode = requestCode;
        mReceived = true;
    }

    @Override
    public void onError(int requestCode, VolleyError volleyError) {
        this.mRequestCode = requestCode;
        // Stored first, so an error that matches none of the branches below is passed on
        // unchanged.
        this.volleyError = volleyError;
        //Se capturan los errores devueltos
        if (volleyError == null) {
            this.volleyError = new VolleyError(Request.ErrorCode.UNKNOWN);
        } else {
            // The 406 check comes first, so a 406 response maps to NOT_ACCEPTED even if its error
            // type would match a later branch.
            if (volleyError.networkResponse != null && volleyError.networkResponse.statusCode == 406) {
                this.volleyError = new VolleyError(Request.ErrorCode.NOT_ACCEPTED);
            } else if (volleyError instanceof NetworkError || volleyError instanceof NoConnectionError) {
                // NoConnectionError extends NetworkError in Volley, so the first test alone
                // already covers both.
                this.volleyError = new VolleyError(Request.ErrorCode.NO_CONECTION);
            } else if (volleyError instanceof ServerError) {
                this.volleyError = new VolleyError(Request.ErrorCode.SERVER);
            } else if (volleyError instanceof TimeoutError) {
                this.volleyError = new VolleyError(Request.ErrorCode.TIMEOUT);
            } else if (volleyError instanceof AuthFailureError) {
                this.volleyError = new VolleyError(Request.ErrorCode.AUTH_FAILURE);
            } else if (volleyError.networkResponse == null) {
                // An error of another type with no response falls back to its message, with spaces
                // removed and upper-cased: "Bad input" becomes "BADINPUT".
                String errorMessage = volleyError.getMessage();
                errorMessage = errorMessage.replace(" ", "").toUpperCase();
                this.volleyError = new VolleyError(errorMessage);
            }
        }
        //Se llama al onCancelled
        cancel(true);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        // Runs when a dialog that has this object as its cancel listener is cancelled; it sets a
        // fixed message so onCancelled has an error to report, then cancels as onError does.
        volleyError = new VolleyError("Descarga cancelada");
        cancel(true);
    }

    private boolean isValidContext() {
        // Starts false, so a listener that is none of the three base types never receives a
        // callback and its indicator is never hidden.
        boolean result = false;
        if (mRequestListener instanceof ReceiverActivity) {
            result = !((ReceiverActivity) mRequestListener).isFinishing();
        } else if (mRequestListener instanceof ReceiverFragment) {
            ReceiverFragment receiverFragment = (ReceiverFragment) mRequestListener;
            if (receiverFragment.getActivity() != null && receiverFragment.isAdded()) {
                result = true;
            }
        } else if (mRequestListener instanceof ReceiverFragmentDialog) {
            ReceiverFragmentDialog receiverFragment = (ReceiverFragmentDialog) mRequestListener;
            if (receiverFragment.getActivity() != null && receiverFragment.isAdded()) {
                result = true;
            }
        }
        return result;
    }

    private void showLoadAnimation(boolean show) {
        // Branches are tried in this order and only the first non-null indicator is used, so a
        // pull-to-refresh view takes precedence over any indicator added later with a setter.
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setRefreshing(show);
        } else if (mSwipeRefreshAnimator != null && mSwipeRefreshAnimator.isRefreshing()) {
            // The swipe layout is touched only while it is already refreshing, so showing does
            // nothing unless a swipe gesture started it, and hiding stops it at the end.
            mSwipeRefreshAnimator.setRefreshing(show);
        } else if (mProgressDialog != null) {
            if (show) {
                mProgressDialog.show();
            } else {
                mProgressDialog.dismiss();
            }
        } else if (mProgressBar != null) {
            mProgressBar.setVisibility((show)
                    ? View.VISIBLE : View.GONE);
        }
    }

    public Request.Method getRequestType() {
        return mRequestType;
    }

    /**
     * Read by doInBackground to choose how arguments become a payload, so it must be set before
     * execute; a JSON request expects a single body string.
     */
    public void setRequestType(Request.Method requestType) {
        mRequestType = requestType;
    }

    public Parser.ParserType getParserType() {
        return mParserType;
    }

    public void setParserType(Parser.ParserType parserType) {
        mParserType = parserType;
    }

    public Class getClassType() {
        return mClassType;
    }

    public void setClassType(Class classType) {
        mClassType = classType;
    }

    public SwipeRefreshLayout getSwipeRefreshAnimator() {
        return mSwipeRefreshAnimator;
    }

    public void setSwipeRefreshAnimator(SwipeRefreshLayout swipeRefreshAnimator) {
        mSwipeRefreshAnimator = swipeRefreshAnimator;
    }

    public ProgressDialog getProgressDialog() {
        return mProgressDialog;
    }

    public void setProgressDialog(ProgressDialog progressDialog) {
        mProgressDialog = progressDialog;
    }

    public String getDialogMessage() {
        return mDialogMessage;
    }

    public void setDialogMessage(String dialogMessage) {
        mDialogMessage = dialogMessage;
    }

    public Object[] getRequestData() {
        return mRequestData;
    }

    public void setRequestData(Object[] requestData) {
        mRequestData = requestData;
    }

    public boolean isUsingDialog() {
        return mIsUsingDialog;
    }

    public int getRequestCode() {
        return mRequestCode;
    }

    public void setUsingDialog(boolean usingDialog) {
        mIsUsingDialog = usingDialog;
    }
}
