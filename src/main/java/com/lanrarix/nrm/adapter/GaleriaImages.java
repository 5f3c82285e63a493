/*
 * Feeds a ViewPager with one zoomable image page per Galeria item, loading each page's image from
 * the item's image URI. A long press on a page opens a dialog that either saves the image into the
 * public Downloads directory through the system DownloadManager or shares the item's link as plain
 * text through a chooser. instantiateItem creates each page and adds it to the container, and
 * destroyItem removes it. The inflated view itself is the page key, which isViewFromObject
 * compares by identity.
 */
package com.lanrarix.nrm.adapter;

import android.Manifest;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.model.Galeria;

import java.util.ArrayList;

import me.relex.photodraweeview.PhotoDraweeView;

public class GaleriaImages extends PagerAdapter {

    /**
     * Held by reference as passed in, not copied; a null list makes the pager report zero pages.
     */
    private final ArrayList<Galeria> mGaleriaItems;
    /**
     * Used to build the dialog, reach the download service and start the share chooser.
     */
    private final Context mContext;

    public GaleriaImages(Context context, ArrayList<Galeria> galeriaItems) {
        mGaleriaItems = galeriaItems;
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        LayoutInflater inflater = LayoutInflater.from(collection.getContext());
        // Inflated with attachToRoot false so the view can be added explicitly below and returned
        // as the page key.
        View layout = inflater.inflate(R.layout.galeria_images, collection, false);

        // Final so the listeners below can capture it; position must lie in 0..getCount()-1 or get
        // throws.
        final Galeria item = mGaleriaItems.get(position);

        PhotoDraweeView photoDraweeView = layout.findViewById(R.id.galeria_images);
        photoDraweeView.setPhotoUri(Uri.parse(item.getImage()));

        layout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // A new dialog is built on every long press; the positive button saves and the
                // negative button shares.
                new AlertDialog.Builder(mContext)
                        .setMessage("Selecciona una opción:")
                        .setPositiveButton("Guardar en la galería", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String url = item.getImage();
                                // The extension is taken from the URL path, e.g. "jpg" for a URL
                                // ending in photo.jpg, and it feeds both the file name guess and
                                // the MIME type below.
                                String fileExtension = MimeTypeMap.getFileExtensionFromUrl(url);
                                String fileName = URLUtil.guessFileName(url, null, fileExtension);
                                // The download is queued only when write permission is already
                                // granted and external storage is mounted; otherwise the tap does
                                // nothing and no permission is requested.
                                if (ActivityCompat.checkSelfPermission(mContext, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                                        && Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
                                    DownloadManager dm = (DownloadManager) mContext.getSystemService(Context.DOWNLOAD_SERVICE);
                                    DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                    request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);
                                    request.setTitle(fileName);
                                    request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
                                    // Built from the extension, e.g. "jpg" gives image/jpg.
                                    request.setMimeType(String.format("image/%s", fileExtension));
                                    // Returns at once; the system service runs the download and
                                    // posts a notification when it completes.
                                    dm.enqueue(request);
                                }
                            }
                        })
                        .setNegativeButton("Compartir", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                String shareGaleriaText = item.getLink();
                                Intent share = new Intent(android.content.Intent.ACTION_SEND);
                                share.setType("text/plain");
                                share.putExtra(Intent.EXTRA_TEXT, shareGaleriaText);
                                mContext.startActivity(Intent.createChooser(share, "Compartir link"));
                                dialog.dismiss();
                            }
                        }).show();
                // Returning false reports the long press as not consumed.
                return false;
            }
        });
        // PagerAdapter expects instantiateItem to attach the page before returning it.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // Null-safe, so a missing list yields an empty pager instead of an exception.
        return (mGaleriaItems != null) ? mGaleriaItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
