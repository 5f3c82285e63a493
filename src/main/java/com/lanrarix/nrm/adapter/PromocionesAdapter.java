/*
 * Shows one ViewPager page per promotion, each built fresh with image, title and text. Promotions
 * with a non-empty register value also get a tinted button that opens DetailsActivity for that
 * value. The page view is also the key returned to the pager, so isViewFromObject compares by
 * identity and destroyItem casts the key back to a View to remove it.
 */
package com.lanrarix.nrm.adapter;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.viewpager.widget.PagerAdapter;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Promocion;
import com.lanrarix.nrm.util.MenuUtils;

import java.util.ArrayList;

/**
 * Adapter para la lista de promociones.
 */

public class PromocionesAdapter extends PagerAdapter {
    /**
     * Held by reference, not copied, and null until setPromotions runs; getCount reports zero in
     * that case, so the pager asks for no pages.
     */
    ArrayList<Promocion> mPromotions;
    public void setPromotions(ArrayList<Promocion> list) {
        mPromotions = list;
        notifyDataSetChanged();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, int position) {
        View rootView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.promociones_list_item, container, false);
        // Final so the click listener below can read this promotion's register value when tapped.
        final Promocion item = mPromotions.get(position);
        SimpleDraweeView image = rootView.findViewById(R.id.promociones_item_list_image);
        image.setImageURI(Uri.parse(item.getImage()));
        TextView title = rootView.findViewById(R.id.promociones_item_list_title);
        title.setText(item.getTitle());
        title.setTextColor(Configuration.mPrimaryColor);
        TextView description = rootView.findViewById(R.id.promociones_item_list_description);
        description.setText(item.getText());

        // The button is configured and shown only when register is non-null and non-empty;
        // otherwise it keeps the visibility set in the layout.
        if (item.getRegister() != null && !item.getRegister().isEmpty()) {
            // Setear el drawable del background aplicando el color primario.
            Drawable background = ActivityCompat.getDrawable(container.getContext(), R.drawable.corner_color_background);
            background.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);
            Button register = rootView.findViewById(R.id.promociones_item_list_register);
            register.setTextColor(Configuration.mPrimaryColor);
            register.setBackground(background);
            // Mostrar el botón de registro.
            register.setVisibility(View.VISIBLE);
            register.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(container.getContext(), DetailsActivity.class);
                    // The details screen gets the promotion-detail section id under BLOCK_KEY and,
                    // nested in a Bundle under ARGUMENTS_KEY, the register value as NID_KEY.
                    intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_PROMOCION_DETAIL);
                    Bundle args = new Bundle();
                    args.putString("NID_KEY", item.getRegister());
                    intent.putExtra("ARGUMENTS_KEY", args);
                    container.getContext().startActivity(intent);
                }
            });

        }

        // PagerAdapter expects instantiateItem to add the page to the container itself; the same
        // view is returned as the page key.
        container.addView(rootView);
        return rootView;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
    @Override
    public int getCount() {
        return mPromotions != null ? mPromotions.size() : 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
