/*
 * Shows LoViral items as mosaic tiles in a staggered-grid RecyclerView and opens a details screen
 * when a tile is tapped. The constructor computes one fixed tile size from the screen width, and
 * every ViewHolder applies it to its item view. Binding fills only the title and image. A tap
 * sends the item's category and node id to DetailsActivity under the viral section key.
 */
package com.lanrarix.nrm.loviral;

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
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;

public class LoViralAdapter extends BaseAdapter<LoViral, LoViralAdapter.ViewHolder> {

    private final int mMosaicWidth, mMosaicHeight;

    /**
     * The context must be an AppCompatActivity, because the cast reads its window's display
     * metrics. A tile is half the screen wide, and its height is that width divided by 1.61 plus
     * the quarter vertical margin dimension. For example, a 1080 px screen gives a width of 540
     * and a height of about 335.4 plus the margin, truncated to int.
     */
    public LoViralAdapter(final Context context) {
        super(context);
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMosaicWidth = (int) (metrics.widthPixels / 2f);
        mMosaicHeight = (int) ((metrics.widthPixels / 2f / 1.61) + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
    }

    @Override
    public LoViralAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.mosaic_item_list, viewGroup, false);
        return new LoViralAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(LoViralAdapter.ViewHolder holder, int position) {
        LoViral mosaic = mList.get(position);
        // The play overlay may be absent from the layout, so it is hidden only when it was found.
        if (holder.mosaicPlay != null) holder.mosaicPlay.setVisibility(View.GONE);
        holder.mosaicItemTitle.setText(mosaic.getTitle());
        holder.mosaicItemTitle.setMaxLines(2);
        holder.mosaicItemIcon.setImageURI(Uri.parse(mosaic.getImage()));
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView mosaicItemTitle, mosaicItemSubtitle;
        public SimpleDraweeView mosaicItemIcon;
        public View mosaicPlay;

        /**
         * Every tile gets the same StaggeredGridLayoutManager size computed in the adapter
         * constructor. The subtitle is hidden once here because binding never fills it.
         */
        public ViewHolder(View itemView) {
            super(itemView);

            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight));

            mosaicItemTitle = itemView.findViewById(R.id.mosaic_item_list_title);
            mosaicItemSubtitle = itemView.findViewById(R.id.mosaic_item_list_subtitle);
            mosaicItemSubtitle.setVisibility(View.GONE);
            mosaicItemIcon = itemView.findViewById(R.id.mosaic_item_list_image);
            mosaicPlay = itemView.findViewById(R.id.mosaic_item_list_play);

        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            LoViral mosaic = mList.get(getLayoutPosition());
            Bundle arguments = new Bundle();
            arguments.putString("CATEGORY_KEY", FunctionsUtil.removeAcentos(mosaic.getCategoria()));
            arguments.putString("NID_KEY", mosaic.getNid());
            Intent intent = new Intent(mContext, DetailsActivity.class);
            intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_LO_VIRAL);
            intent.putExtra("ARGUMENTS_KEY", arguments);
            mContext.startActivity(intent);
        }

    }
}
