/*
 * Shows events as mosaic tiles with an uppercase title, an empty subtitle and an image. The tile
 * size is fixed at construction from the screen width. Tapping a tile opens DetailsActivity for
 * that event. The event's nid is nested in a Bundle under "ARGUMENTS_KEY", and the events menu id
 * is passed as "BLOCK_KEY".
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Event;
import com.lanrarix.nrm.util.MenuUtils;

public class EventAdapter extends BaseAdapter<Event, EventAdapter.ViewHolder> {

    /**
     * Half the screen width, and that half-width divided by 1.61 plus the quarter vertical margin.
     * For example, a 1080-pixel screen gives 540 by about 335 plus the margin.
     */
    private final int mMosaicWidth, mMosaicHeight;

    public EventAdapter(Context context) {
        super(context);
        final DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMosaicWidth = (int) (metrics.widthPixels / 2f);
        mMosaicHeight = (int) (metrics.widthPixels / 2f / 1.61 + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
    }

    @Override
    public EventAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mosaic_item_list, parent, false);
        return new EventAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(EventAdapter.ViewHolder holder, int position) {
        Event event = mList.get(position);
        holder.mosaicItemTitle.setText(event.getTitle());
        // The subtitle is cleared on every bind, so a recycled tile never shows leftover text.
        holder.mosaicItemSubtitle.setText("");
        holder.mosaicItemIcon.setImageURI(Uri.parse(event.getImage()));
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView mosaicItemTitle, mosaicItemSubtitle;
        public View mosaicPlay;
        public SimpleDraweeView mosaicItemIcon;

        public ViewHolder(View itemView) {
            super(itemView);
            // These params assume the list uses a StaggeredGridLayoutManager; every tile gets the
            // same fixed size.
            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight));
            mosaicItemTitle = itemView.findViewById(R.id.mosaic_item_list_title);
            mosaicItemTitle.setAllCaps(true);
            mosaicItemSubtitle = itemView.findViewById(R.id.mosaic_item_list_subtitle);
            mosaicItemSubtitle.setTextColor(Configuration.mSecondaryColor);
            mosaicItemIcon = itemView.findViewById(R.id.mosaic_item_list_image);
            mosaicPlay = itemView.findViewById(R.id.mosaic_item_list_play);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // The event is read at click time using the holder's current layout position, so it
            // matches what is on screen even after the list changes.
            final Event event = mList.get(getLayoutPosition());
            final Bundle bundle = new Bundle();
            bundle.putString("NID_KEY", event.getNid());
            final Intent intent = new Intent(mContext, DetailsActivity.class);
            intent.putExtra("BLOCK_KEY", MenuUtils.MENU_EVENTOS_ID);
            intent.putExtra("ARGUMENTS_KEY", bundle);
            mContext.startActivity(intent);
        }
    }
}
