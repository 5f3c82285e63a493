/*
 * Dialog fragment base for network requests that records each Receiver in mRequestQueue, cancels
 * them all on pause and drops them on destroy. Error dialogs built here can retry the newest
 * request through makeLastRequest, which rebuilds that request with the same parameters. Only one
 * error dialog is kept on screen at a time.
 */
package com.lanrarix.nrm.base;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.listener.RequestListener;
import com.lanrarix.nrm.web.receiver.Receiver;

import java.util.ArrayList;

public abstract class ReceiverFragmentDialog extends DialogFragment implements RequestListener {

    protected View mFragmentView;
    protected Context mContext;

    protected final ArrayList<Receiver> mRequestQueue = new ArrayList<>();
    /**
     * The last error dialog shown; a new one is created only once this one is gone or dismissed.
     */
    private Dialog mDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
    }

    @Override
    public void onError(int requestCode, VolleyError error) {

    }

    @Override
    public void onPause() {
        // Cancelled requests stay in the queue until onDestroy, so makeLastRequest can still retry
        // the newest one after a resume.
        for (Receiver request : mRequestQueue) {
            request.cancel(true);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        mRequestQueue.clear();
        super.onDestroy();
    }

    /**
     * buttonsString needs at least one label; the second label becomes a dismiss-only negative
     * button only when the array has exactly two entries, and any further entries are ignored.
     */
    public void createErrorDialog(final String title, String message, final String[] buttonsString) {
        Context context = getContext();
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);

        errorDialog.setTitle(title);
        errorDialog.setMessage(message);
        int size = buttonsString.length;
        errorDialog.setPositiveButton(buttonsString[0], new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                // The retry check ignores case, so any first label containing reintentar reruns
                // the newest request after the dialog closes.
                if (buttonsString[0].toLowerCase().contains("reintentar"))
                    makeLastRequest();
            }
        });

        if (size == 2) {
            errorDialog.setNegativeButton(buttonsString[1], new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
        }
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = errorDialog.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }
    /**
     * Each button is added only when its listener is non-null, and a negative listener needs a
     * second label in buttonsString.
     */
    protected void createErrorDialog(final String title, String message, final String[] buttonsString, DialogInterface.OnClickListener positiveListener, DialogInterface.OnClickListener negativeListener) {
        Context context = getContext();
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(context, R.style.AlertDialogStyle);

        errorDialog.setTitle(title);
        errorDialog.setMessage(message);
        if(positiveListener!=null)
            errorDialog.setPositiveButton(buttonsString[0], positiveListener);

        if (negativeListener!=null) {
            errorDialog.setNegativeButton(buttonsString[1], negativeListener);
        }
        if (mDialog == null || !mDialog.isShowing()) {
            mDialog = errorDialog.create();
            mDialog.setCancelable(false);
            mDialog.show();
        }
    }

    public void makeLastRequest() {
        if (mRequestQueue.size() > 0) {
            // Takes the newest request off the queue; its parameters seed the replacement, which
            // keeps the original's choice of progress dialog message or swipe-refresh animator.
            Receiver requestReceiver = mRequestQueue.remove(mRequestQueue.size() - 1), receiver;
            if (requestReceiver.isUsingDialog())
                receiver = new Receiver(this, requestReceiver.getRequestType(), requestReceiver.getParserType(), requestReceiver.getRequestCode(), requestReceiver.getClassType(), requestReceiver.getDialogMessage());
            else
                receiver = new Receiver(this, requestReceiver.getRequestType(), requestReceiver.getParserType(), requestReceiver.getRequestCode(), requestReceiver.getClassType(), requestReceiver.getSwipeRefreshAnimator());
            receiver.execute(requestReceiver.getRequestData());
            mRequestQueue.add(receiver);
        }
    }
}
