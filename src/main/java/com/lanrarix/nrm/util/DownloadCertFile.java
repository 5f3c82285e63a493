/*
 * Downloads a certificate file on a background thread into the app's internal files directory and
 * hands the saved absolute path, or an empty string on failure, to an OnDownloadedCertListerner
 * with the request code. Unlike the audio download it has no reuse check, so each run fetches the
 * address again and rewrites the file of the same name.
 */
package com.lanrarix.nrm.util;

import android.net.Uri;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadCertFile extends DownloadFile<String, Void, String> {

    private OnDownloadedCertListerner mOnDownloadedCertListerner;

    public interface OnDownloadedCertListerner {
        void onDowloadedCert(int requestCode, String feed);
    }

    public DownloadCertFile(AppCompatActivity context, int requestCode) {
        super(context, requestCode);
    }

    public DownloadCertFile(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    public void setOnDownloadedCertListerner(OnDownloadedCertListerner onDownloadedCertListerner) {
        this.mOnDownloadedCertListerner = onDownloadedCertListerner;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    @Override
    protected String doInBackground(String... params) {
        if (params[0] == null) {
            return "";
        }

        File folder;
        // Always internal storage, whatever the external storage state.
        folder = mContext.getFilesDir();

        if (folder == null) {
            return "";
        }

        Uri uri = Uri.parse(params[0]);
        // Named by the address's last path segment, which for the certificate addresses in
        // ConstantsUtil gives names such as cdn.pem.
        File file = new File(folder, uri.getLastPathSegment());

        try {
            URL url = new URL(params[0]);

        URLConnection connection = url.openConnection();
        connection.connect();
        InputStream inputStream = new BufferedInputStream(url.openStream());
        // FileOutputStream without append truncates any existing file, so the new download
        // replaces the old contents.
        OutputStream outputStream = new FileOutputStream(file.getAbsoluteFile());

        byte[] data = new byte[1024];

        int count;
        while ((count = inputStream.read(data)) != -1) {
            outputStream.write(data, 0, count);
        }

        outputStream.flush();
        outputStream.close();
        inputStream.close();

    } catch (IOException ignored) {
        return "";
    }

        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String feed) {
        // Same guard as the audio download: a finishing activity gets neither the progress update
        // nor the callback.
        if (!mContext.isFinishing()) {
            showProgress(false);
            if (mOnDownloadedCertListerner != null) {
                mOnDownloadedCertListerner.onDowloadedCert(mRequestCode, feed);
            }
        }
    }
}
