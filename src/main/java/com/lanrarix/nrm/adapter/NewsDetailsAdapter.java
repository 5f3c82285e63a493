/*
 * Shows New items as mosaic tiles that reuse the mosaic_item_list layout, with the subtitle hidden
 * and the title limited to two lines. Each tile has a fixed size, half the screen width wide and
 * that width over 1.61 plus a margin high. A tap reads the nid of the tapped item and starts
 * DetailsActivity, passing the news section id and a nested argument bundle.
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
import com.lanrarix.nrm.model.New;
import com.lanrarix.nrm.util.MenuUtils;

public class NewsDetailsAdapter extends BaseAdapter<New, NewsDetailsAdapter.ViewHolder> {

    private final int mMosaicWidth;
    private final int mMosaicHeight;

    /**
     * The context must be an AppCompatActivity for the display cast, and it also starts
     * DetailsActivity when a tile is tapped.
     */
    public NewsDetailsAdapter(Context context) {
        super(context);
        //calculo del ancho y largo del mosaico
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMosaicWidth = (int) (metrics.widthPixels / 2f);
        mMosaicHeight = (int) (metrics.widthPixels / 2f / 1.61 + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.mosaic_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        New news = mList.get(position);
        // The play view is found by id and may be absent, so it is hidden only when present; news
        // tiles never show it.
        if (holder.mosaicPlay != null) {
            holder.mosaicPlay.setVisibility(View.GONE);
        }
        holder.mosaicItemTitle.setText(news.getTitle());
        holder.mosaicItemTitle.setMaxLines(2);
        holder.mosaicItemIcon.setImageURI(Uri.parse(news.getImage()));
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView mosaicItemTitle;
        public TextView mosaicItemSubtitle;
        public SimpleDraweeView mosaicItemIcon;
        public View mosaicPlay;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight));
            mosaicItemTitle = itemView.findViewById(R.id.mosaic_item_list_title);
            mosaicItemSubtitle = itemView.findViewById(R.id.mosaic_item_list_subtitle);
            // Hidden once at creation because binding never sets any subtitle text.
            mosaicItemSubtitle.setVisibility(View.GONE);
            mosaicItemIcon = itemView.findViewById(R.id.mosaic_item_list_image);
            mosaicPlay = itemView.findViewById(R.id.mosaic_item_list_play);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            // getLayoutPosition picks the item under the tap from the shared list.
            New news = mList.get(getLayoutPosition());
            Bundle arguments = new Bundle();
            // The nid travels inside a Bundle stored under ARGUMENTS_KEY, while the section id
            // goes under BLOCK_KEY, for DetailsActivity to read.
            arguments.putString("NID_KEY", news.getNid());
            Intent intent = new Intent(mContext, DetailsActivity.class);
            intent.putExtra("BLOCK_KEY", MenuUtils.MENU_NOTICIAS_ID);
            intent.putExtra("ARGUMENTS_KEY", arguments);
            mContext.startActivity(intent);
        }
    }
}
