/*
 * Sends one HTTP call through the shared Volley queue and turns its reply into a parsed object for
 * a RequestListener. makeRequest stores the listener and root node, builds a StringRequest whose
 * body or query depends on the Method, sets its timeout and retries, and enqueues it. Volley then
 * calls onResponse or onErrorResponse on this same object. onResponse parses the text with Parser
 * and also reports a model Response whose code is outside 2xx as an error. Each callback passes
 * back mRequestCode so one listener can tell several requests apart.
 */
package com.lanrarix.nrm.web.request;

import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.lanrarix.nrm.listener.RequestListener;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.web.VolleySingleton;

import java.io.IOException;
import java.util.Map;

import org.json.JSONException;

public class Request implements Response.Listener<String>, Response.ErrorListener {

    public final String TAG = Request.class.getSimpleName();
    /**
     * The target class and parser type are fixed at construction and are passed to
     * Parser.parseJson, together with mRootNode, on each reply.
     */
    private final Class mType;
    private final Parser.ParserType mParserType;
    private final int mRequestCode;
    /**
     * Overwritten by each makeRequest and read only when a reply arrives, so replies to an earlier
     * call on this instance also go to the newest listener.
     */
    private RequestListener mListener;
    private StringRequest mStringRequest;
    private String mRootNode;

    public Request(Parser.ParserType parserType, int requestCode, Class type) {
        mType = type;
        mParserType = parserType;
        mRequestCode = requestCode;
    }

    public enum Method {POST, GET, PUT, JSON, DELETE}

    public interface ErrorCode {
        String NO_CONECTION = "NOHAYINTERNET";
        String NOT_ACCEPTED = "NOT_ACCEPTED";
        String SERVER = "ERRORENELSERVIDOR";
        String TIMEOUT = "TIMEOUT";
        String AUTH_FAILURE = "AUTH_FAILURE";
        String UNKNOWN = "UNKNOWN";
        String TOKEN_1 = "TOKENINVALIDO";
        String TOKEN_2 = "TOKENINVALIDADO";
    }

    /**
     * The shape of params depends on the method. PUT, POST and DELETE take a Map<String, String>,
     * or null for no body. GET takes any object whose toString is appended to the URL. JSON takes
     * a String holding the JSON text.
     */
    public void makeRequest(String rootNode, Method method, String url, final Object params,
                            RequestListener listener, int timeout, int numberOfRetries, int multiplier) {
        Log.d(TAG, "Request URL: " + url);
        if(params != null) Log.d(TAG, "Request Data: " + params.toString());

        mListener = listener;
        mRootNode = rootNode;

        switch (method) {
            case PUT:
                mStringRequest = new StringRequest(com.android.volley.Request.Method.PUT, url, this, this) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return (Map<String, String>) params;
                    }
                };
                break;
            case GET:
                // params is appended as is, with no separator or encoding, so url "/news" with
                // "?id=5" gives "/news?id=5".
                mStringRequest = new StringRequest(com.android.volley.Request.Method.GET, url + (params == null ? "" : params), this, this);
                break;
            case POST:
                mStringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, this, this) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return (Map<String, String>) params;
                    }
                };
                break;
            // JSON is sent as a POST whose raw body is the String params, in the platform default
            // charset, while the declared content type is UTF-8.
            case JSON:
                mStringRequest = new StringRequest(com.android.volley.Request.Method.POST, url, this, this) {
                    @Override
                    public byte[] getBody() throws AuthFailureError {
                        return params == null ? null : ((String) params).getBytes();
                    }

                    @Override
                    public String getBodyContentType() {
                        return "application/json; charset=utf-8";
                    }
                };
                break;
            case DELETE:
                mStringRequest = new StringRequest(com.android.volley.Request.Method.DELETE, url, this, this) {
                    @Override
                    protected Map<String, String> getParams() throws AuthFailureError {
                        return (Map<String, String>) params;
                    }

                    @Override
                    public String getBodyContentType() {
                        // The body is the form-encoded getParams, as for PUT and POST.
                        return "application/x-www-form-urlencoded; charset=" + getParamsEncoding();
                    }
                };
                break;
        }
        if (mStringRequest != null) {
            // timeout is in units of 2.5 seconds, so timeout 4 gives an initial 10000 ms, which
            // Volley's backoff grows by the multiplier on each of numberOfRetries retries.
            mStringRequest.setRetryPolicy(new DefaultRetryPolicy(timeout * 2500, numberOfRetries, multiplier));
        }
        // The cached entry for the request's own key (a GET's URL with its query) is dropped so
        // the queue goes to the network rather than serving a stored reply.
        VolleySingleton.getInstance().getRequestQueue().getCache().remove(mStringRequest.getCacheKey());
        VolleySingleton.getInstance().addToRequestQueue(mStringRequest);
    }

    @Override
    public void onResponse(String stringResponse) {

        Log.d(TAG, "Response: " + stringResponse);

        try {
            // Parser may return any type, and only a model Response gets the status check below.
            Object response = Parser.parseJson(mRootNode, stringResponse, mParserType, mType);

            if (response instanceof com.lanrarix.nrm.model.Response) {
                com.lanrarix.nrm.model.Response responseClass = (com.lanrarix.nrm.model.Response) response;
                // A non-numeric error code, such as TOKEN_1, counts as outside 2xx.
                String errorCode = responseClass.getCodigo().getErrorCode();
                // The regex allows at most nine digits, so parseInt cannot overflow. "201" passes,
                // "404" is reported as an error, and "1234567890" becomes 0 and is also an error.
                int statusCode = errorCode.matches("\\d{1,9}") ? Integer.parseInt(errorCode) : 0;
                if (statusCode < 200 || statusCode >= 300) {
                    if (mListener != null) {
                        mListener.onError(mRequestCode, new VolleyError(responseClass.getCodigo().getMessageError()));
                    }
                    // Returning here keeps an error reply from also reaching onResponse.
                    return;
                }
            }

            if (mListener != null) {
                mListener.onResponse(mRequestCode, response);
            }

        } catch (JSONException e) {
            // Parse and IO failures reach the listener as onError with fixed messages instead of
            // propagating out of the Volley callback.
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError(mRequestCode, new VolleyError("Error en el parseo"));
            }
        } catch (IOException e) {
            e.printStackTrace();
            if (mListener != null) {
                mListener.onError(mRequestCode, new VolleyError("Error"));
            }
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (mListener != null) {
            mListener.onError(mRequestCode, error);
        }
        error.printStackTrace();
    }

    /**
     * Cancels only the most recent StringRequest, after which Volley delivers neither callback for
     * it.
     */
    public void cancelRequest() {
        if (mStringRequest != null) {
            mStringRequest.cancel();
        }
    }
}
