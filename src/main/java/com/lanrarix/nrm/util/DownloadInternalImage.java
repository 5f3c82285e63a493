package com.lanrarix.nrm.util;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.listener.OnDownloadedListerner;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

/**
 * Downloads an image into the app's internal files under the name given as the second parameter,
 * and reports its path, or "" when the download fails.
 */
public class DownloadInternalImage extends DownloadFile<String, Void, String> {

    private OnDownloadedListerner mOnDownloadedListerner;

    public DownloadInternalImage(AppCompatActivity context, int requestCode) {
        super(context, requestCode);
    }

    public void setOnDownloadedListerner(OnDownloadedListerner onDownloadedListerner) {
        mOnDownloadedListerner = onDownloadedListerner;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    /**
     * params[0] is the image URL and params[1] the file name; an earlier file of that name is
     * replaced.
     */
    @Override
    protected String doInBackground(String... params) {
        // A null URL returns before any file is made, so nothing in the files dir is created or
        // deleted. params[1] is used without a check.
        if (params[0] == null) {
            return "";
        }

        // The file sits in app-private internal storage. FileOutputStream truncates an existing
        // file of that name, which is what replaces it.
        File file = new File(mContext.getFilesDir(), params[1]);

        try {
            InputStream inputStream = new BufferedInputStream(new URL(params[0]).openStream());
            OutputStream outputStream = new FileOutputStream(file);

            // The image is copied in 1 KB chunks. read returns -1 only at the end of the stream.
            byte[] data = new byte[1024];

            int count;
            while ((count = inputStream.read(data)) != -1) {
                outputStream.write(data, 0, count);
            }

            outputStream.flush();
            outputStream.close();
            inputStream.close();

        } catch (IOException ignored) {
            // A partial image is not kept
            file.delete();
            return "";
        }

        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String path) {
        // When the activity is closing, the progress and the listener are both skipped, so the
        // result never reaches a finishing screen.
        if (!mContext.isFinishing()) {
            showProgress(false);
            if (mOnDownloadedListerner != null) {
                mOnDownloadedListerner.onDownloaded(mRequestCode, path);
            }
        }
    }
}
