/*
 * Shared base for the download tasks. It keeps the calling activity, a request code that is handed
 * back to listeners, and one of two progress indicators chosen by the constructor. Subclasses call
 * showProgress from the AsyncTask callbacks, which run on the UI thread.
 */
package com.lanrarix.nrm.util;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.R;

public abstract class DownloadFile<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    protected AppCompatActivity mContext;
    protected ProgressBar mProgressBar;
    protected ProgressDialog mProgressDialog;
    protected int mProgressType;
    protected int mRequestCode;
    public static final int BAR_PROGRESS_TYPE = 0;
    public static final int DIALOG_PROGRESS_TYPE = 1;

    /**
     * Dialog mode: the dialog is created here with the loading text, and mProgressBar stays null.
     */
    DownloadFile(AppCompatActivity context, int requestCode) {
        mContext = context;
        mProgressDialog = new ProgressDialog(mContext);
        mProgressDialog.setMessage(context.getString(R.string.loading));
        mProgressType = DIALOG_PROGRESS_TYPE;
        mRequestCode = requestCode;
    }

    /**
     * Bar mode: no dialog is created, so mProgressDialog stays null and showProgress never touches
     * it; a null bar is tolerated and simply skipped.
     */
    DownloadFile(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        mContext = context;
        mProgressBar = progressBar;
        mProgressType = BAR_PROGRESS_TYPE;
        mRequestCode = requestCode;
    }

    protected void showProgress(boolean shown) {
        // Does nothing once the activity is finishing, so neither indicator is touched after that
        // point.
        if (!mContext.isFinishing()) {
            if (mProgressType == BAR_PROGRESS_TYPE) {
                if (mProgressBar != null) {
                    mProgressBar.setVisibility(shown ? View.VISIBLE : View.GONE);
                }
            } else {
                if (shown) {
                    mProgressDialog.show();
                } else {
                    mProgressDialog.dismiss();
                }
            }
        }
    }
}
