/*
 * Shows New items as half-screen-wide tiles with an image and a title, all sized the same from the
 * display width measured once in the constructor. Binding copies each item's image URI and title
 * into the recycled holder.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.New;

public class NewsAdapter extends BaseAdapter<New, NewsAdapter.ViewHolder> {

    private final int mDividerMargin;
    private final int mMosaicWidth;
    private final int mMosaicHeight;

    /**
     * The context must be an AppCompatActivity because of the display cast below.
     */
    public NewsAdapter(Context context) {
        super(context);
        mDividerMargin = (int) context.getResources().getDimension(R.dimen.activity_quarter_vertical_margin);
        //calculo del ancho y largo del mosaico
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        mMosaicWidth = (int) (displayMetrics.widthPixels / 2f);
        // Same tile size as the mosaic grid: on a 1080 px wide screen, 540 px wide and about 335
        // px plus the quarter margin high.
        mMosaicHeight = (int) (displayMetrics.widthPixels / 2f / 1.61 + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.news_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        New news = mList.get(position);
        // getImage must not return null, since Uri.parse throws on a null string.
        holder.image.setImageURI(Uri.parse(news.getImage()));
        holder.title.setText(news.getTitle());
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;
        public TextView title;

        public ViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight));
            image = itemView.findViewById(R.id.news_list_item_image);
            title = itemView.findViewById(R.id.news_list_item_title);
        }
    }
}
