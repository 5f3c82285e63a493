/*
 * Creates one inflated page per image URL on demand and removes it when the pager lets it go. The
 * list is held as given, so its size at each getCount call sets the page count.
 */
package com.lanrarix.nrm.adapter;

import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;

import java.util.ArrayList;

/**
 * Pager showing one image per URL, with no click handling.
 */
public class ImagesPagerAdapter extends PagerAdapter {

    /**
     * Held by reference to the caller's list, not copied.
     */
    private final ArrayList<String> mImages;

    public ImagesPagerAdapter(ArrayList<String> images) {
        mImages = images;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {
        View layout = LayoutInflater.from(collection.getContext()).inflate(R.layout.images_pager_item, collection, false);

        SimpleDraweeView image = layout.findViewById(R.id.images_pager_image);
        image.setImageURI(Uri.parse(mImages.get(position)));

        // The page is attached here and returned as its own key for isViewFromObject.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        // Removes the same view that instantiateItem added and returned as its key.
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // A null list gives zero pages, so instantiateItem is never called for it.
        return mImages != null ? mImages.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
