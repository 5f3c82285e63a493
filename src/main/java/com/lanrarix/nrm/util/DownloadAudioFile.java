/*
 * Downloads one audio file on a background thread into app storage and reports its absolute path,
 * or an empty string on failure, to an OnDownloadedAudioListerner along with the request code. The
 * progress indicator from DownloadFile is shown in onPreExecute and hidden in onPostExecute. A
 * file already present under the same name is returned without a network request.
 */
package com.lanrarix.nrm.util;

import android.net.Uri;
import android.os.Environment;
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

public class DownloadAudioFile extends DownloadFile<String, Void, String> {

    private OnDownloadedAudioListerner mOnDownloadedAudioListerner;

    public interface OnDownloadedAudioListerner {
        void onDowloadedAudio(int requestCode, String feed);
    }

    public DownloadAudioFile(AppCompatActivity context, int requestCode) {
        super(context, requestCode);
    }

    public DownloadAudioFile(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    public void setOnDownloadedAudioListerner(OnDownloadedAudioListerner onDownloadedAudioListerner) {
        this.mOnDownloadedAudioListerner = onDownloadedAudioListerner;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    @Override
    protected String doInBackground(String... params) {
        // Only the first argument is read; a null address reports an empty string, the same result
        // as any failure.
        if (params[0] == null) {
            return "";
        }

        File folder;
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            folder = mContext.getExternalFilesDir(null);
        } else {
            folder = mContext.getFilesDir();
        }

        // getExternalFilesDir can return null, so that case also reports an empty string.
        if (folder == null) {
            return "";
        }

        Uri uri = Uri.parse(params[0]);
        // The local name is only the last path segment, e.g. an address ending in /shows/ep12.mp3
        // is saved as ep12.mp3, so two addresses with the same final segment share one file.
        File file = new File(folder, uri.getLastPathSegment());
        // An already downloaded file is reused
        if (file.exists()) {
            return file.getAbsolutePath();
        }

        try {
            URL url = new URL(params[0]);

            URLConnection connection = url.openConnection();
            connection.connect();
            try (InputStream inputStream = new BufferedInputStream(url.openStream());
                 OutputStream outputStream = new FileOutputStream(file.getAbsoluteFile())) {

                byte[] data = new byte[1024];

                int count;
                // Copies in 1 KB chunks until read returns -1; only count bytes of each chunk are
                // written, since the last read is usually short.
                while ((count = inputStream.read(data)) != -1) {
                    outputStream.write(data, 0, count);
                }

                outputStream.flush();
            }

        } catch (IOException ignored) {
            // Drop a partial download so it is not reused later
            file.delete();
            return "";
        }

        return file.getAbsolutePath();
    }

    @Override
    protected void onPostExecute(String feed) {
        // If the activity is finishing, the progress is not hidden and the listener is not called.
        if (!mContext.isFinishing()) {
            showProgress(false);
            if (mOnDownloadedAudioListerner != null) {
                mOnDownloadedAudioListerner.onDowloadedAudio(mRequestCode, feed);
            }
        }
    }
}
