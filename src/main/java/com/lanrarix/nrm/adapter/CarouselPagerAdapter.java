/*
 * Pages carousel items in a ViewPager, each page showing an image, title and text. A tap maps the
 * item's category string to a section constant and opens DetailsActivity with it as BLOCK_KEY,
 * plus an arguments Bundle holding the item's nid under ARGUMENTS_KEY. Pages are plain views added
 * to the container and removed on destroy, each view serving as its own page key.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.model.CarouselItem;
import com.lanrarix.nrm.util.MenuUtils;

import java.util.ArrayList;

public class CarouselPagerAdapter extends PagerAdapter {

    private final ArrayList<CarouselItem> mCarouselItems;
    private final Context mContext;

    public CarouselPagerAdapter(@NonNull Context context, ArrayList<CarouselItem> carouselItems) {
        mCarouselItems = carouselItems;
        mContext = context;
    }

    @Override
    public Object instantiateItem(ViewGroup collection, int position) {

        LayoutInflater inflater = LayoutInflater.from(collection.getContext());
        View layout = inflater.inflate(R.layout.carousel_item, collection, false);
        final CarouselItem item = mCarouselItems.get(position);
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle arguments = new Bundle();
                // 0 marks "no match": any category not listed below, such as "banner", makes the
                // tap do nothing. getCategoria must not return null, since a switch on a null
                // String throws NullPointerException.
                int block = 0;
                String nid = item.getNid();
                switch (item.getCategoria()) {
                    // Singular and plural category names map to the same section.
                    case "promocion":
                        block = MenuUtils.SECTION_PROMO;
                        break;
                    case "enfoque":
                        // opens as a news item, keeping its category
                        arguments.putString("CATEGORY_KEY", item.getCategoria());
                    case "noticia":
                    case "noticias":
                        block = MenuUtils.MENU_NOTICIAS_ID;
                        break;
                    case "evento":
                    case "eventos":
                        block = MenuUtils.MENU_EVENTOS_ID;
                        break;
                    case "galeria":
                        block = MenuUtils.SECTION_GALERIA;
                        break;
                    case "programa":
                    case "programas":
                        block = MenuUtils.MENU_PROGRAMACION_ID;
                        break;
                }
                // Only the matched cases reach here; "enfoque" items also carry CATEGORY_KEY next
                // to NID_KEY.
                if (block != 0) {
                    Intent intent = new Intent(mContext, DetailsActivity.class);
                    intent.putExtra("BLOCK_KEY", block);
                    arguments.putString("NID_KEY", nid);
                    intent.putExtra("ARGUMENTS_KEY", arguments);
                    mContext.startActivity(intent);
                }
            }
        });
        SimpleDraweeView img = layout.findViewById(R.id.carousel_item_image);
        img.setImageURI(Uri.parse(item.getImage()));
        ((TextView) layout.findViewById(R.id.carousel_item_title)).setText(item.getTitle());
        ((TextView) layout.findViewById(R.id.carousel_item_subtitle)).setText(item.getTexto());

        // Banner items hide the background layer behind the title and text.
        if (item.getCategoria().contentEquals("banner")) {
            layout.findViewById(R.id.carousel_background).setVisibility(View.GONE);
        }
        // The page view is added to the container and returned as the key that isViewFromObject
        // compares by identity and destroyItem removes.
        collection.addView(layout);
        return layout;
    }

    @Override
    public void destroyItem(ViewGroup collection, int position, Object view) {
        collection.removeView((View) view);
    }

    @Override
    public int getCount() {
        // A null list yields zero pages rather than throwing.
        return mCarouselItems != null ? mCarouselItems.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
