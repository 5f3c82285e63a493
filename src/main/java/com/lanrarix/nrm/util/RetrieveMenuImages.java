/*
 * Downloads the icons of a set of menus and their submenus from a fixed server folder. Each icon
 * is stored under the app's storage folder, re-encoded as PNG, with the icon name used as the
 * relative file name. The background step returns true only if no icon raised an IOException, and
 * one failure does not stop the rest. The progress indicator is shown first. Afterwards, unless
 * the activity is finishing, it is hidden and the optional listener gets the request code and the
 * overall result.
 */
package com.lanrarix.nrm.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.Submenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class RetrieveMenuImages extends DownloadFile<Menu, Void, Boolean> {

    /**
     * Optional: when it is null, the result is still computed but no one is notified. It must be
     * set before the post-execute step runs for the callback to fire.
     */
    private OnDownloadedMenuImagesListerner mOnDownloadedMenuImagesListerner;

    public RetrieveMenuImages(AppCompatActivity context, int requestCode) {
        super(context, requestCode);
    }

    public RetrieveMenuImages(AppCompatActivity context, ProgressBar progressBar, int requestCode) {
        super(context, progressBar, requestCode);
    }

    /**
     * Listener to comunicate the status of the download images
     *
     * @param onDownloadedMenuImagesListerner
     */
    public void setOnDownloadedMenuImagesListerner(OnDownloadedMenuImagesListerner onDownloadedMenuImagesListerner) {
        mOnDownloadedMenuImagesListerner = onDownloadedMenuImagesListerner;
    }

    @Override
    protected void onPreExecute() {
        showProgress(true);
    }

    @Override
    protected Boolean doInBackground(Menu... menus) {
        String absolutePath;
        // Same choice as ImageUtil.getAbsolutePath: the external files folder when storage is
        // mounted and that folder is available, otherwise the internal files folder.
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            File mediaStorageDir = mContext.getExternalFilesDir(null);
            if (mediaStorageDir != null) {
                absolutePath = mediaStorageDir.getAbsolutePath();
            } else {
                absolutePath = mContext.getFilesDir().getAbsolutePath();
            }
        } else {
            absolutePath = mContext.getFilesDir().getAbsolutePath();
        }


        // Only a caught IOException clears this flag, so an empty menu array yields true.
        boolean success = true;
        for (Menu menu : menus) {
            try {
                // The name is checked before connecting, so a rejected name makes no request and
                // is counted as a failure by the catch below.
                File file = resolveInsideFolder(absolutePath, menu.getUrlIcon());
                URL url = new URL("http://apps.radio-station.example/media/resources/apps/6/" + menu.getUrlIcon());
                HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                connection.connect();
                InputStream input = connection.getInputStream();
                // The output file is opened before decoding, so a response that BitmapFactory
                // cannot decode leaves an empty file and still counts as success.
                FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsoluteFile());
                Bitmap bitmap = BitmapFactory.decodeStream(input);
                input.close();
                if (bitmap != null) {
                    // The icon is always written as PNG, whatever extension its name has.
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                    bitmap.recycle();
                }
                fileOutputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
            // Submenu icons are tried even when the menu's own icon failed, and they share the
            // same success flag.
            if (menu.getSubmenus() != null) {
                for (Submenu submenu : menu.getSubmenus()) {
                    try {
                        File file = resolveInsideFolder(absolutePath, submenu.getUrlIcon());
                        URL url = new URL("http://apps.radio-station.example/media/resources/apps/6/" + submenu.getUrlIcon());
                        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
                        connection.connect();
                        InputStream input = connection.getInputStream();
                        FileOutputStream fileOutputStream = new FileOutputStream(file.getAbsoluteFile());
                        Bitmap bitmap = BitmapFactory.decodeStream(input);
                        input.close();
                        if (bitmap != null) {
                            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fileOutputStream);
                            bitmap.recycle();
                        }
                        fileOutputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                        success = false;
                    }
                }
            }
        }

        return success;
    }

    /**
     * Resolves the given file name inside the base folder
     *
     * @param basePath base folder
     * @param name     file name relative to the base folder
     * @return the resolved file
     * @throws IOException if the name points outside the base folder
     */
    private static File resolveInsideFolder(String basePath, String name) throws IOException {
        File base = new File(basePath).getCanonicalFile();
        File file = new File(base, name).getCanonicalFile();
        // Both paths are canonical, so "..", "." and symbolic links are resolved first. The
        // appended separator rejects the base folder itself and sibling folders that share its
        // prefix. With base /d/files, "icons/a.png" passes, while "../a.png" (/d/a.png) and
        // "../files2/x" (/d/files2/x) fail.
        if (!file.getPath().startsWith(base.getPath() + File.separator)) {
            throw new IOException("Invalid file name: " + name);
        }
        return file;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        // When the activity is finishing, the progress view is left as it is and the listener is
        // not called.
        if (!mContext.isFinishing()) {
            showProgress(false);
            if (mOnDownloadedMenuImagesListerner != null) {
                mOnDownloadedMenuImagesListerner.onDownloadedMenuImages(mRequestCode, success);
            }
        }
    }

    /**
     * Interface to advice the download event status
     */
    public interface OnDownloadedMenuImagesListerner {

        /**
         * @param requestCode code to the calling class
         * @param success     true if goes ok
         */
        void onDownloadedMenuImages(int requestCode, boolean success);
    }

}
