/*
 * Shows MosaicItem entries in a staggered grid, drawing the item at position 0 as a full-width
 * header card and every later item as a half-width tile. getItemViewType and onBindViewHolder both
 * branch on position 0, so the list is expected to hold MosaicItems, with one at the front. Both
 * sizes are computed once in the constructor from the screen width and applied in each holder's
 * constructor. Tapping either kind of row passes a Bundle with the item's category and nid to
 * HomeActivity.OnItemSelected for the news menu entry, unless the category is "dummy".
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.util.MenuUtils;

public class NoticiasEnfoqueAdapter extends BaseAdapter<Object, BaseAdapter.ViewHolder> {

    /**
     * View type ids. getItemViewType returns only HEADER_VIEW_TYPE or MOSAIC_VIEW_TYPE, and
     * onCreateViewHolder builds a mosaic holder for any type other than the header.
     */
    public final int HEADER_VIEW_TYPE = 0;
    public final int MOSAIC_VIEW_TYPE = 1;
    public final int MARQUEE_VIEW_TYPE = 2;

    /**
     * Section title, sent as TITLE_KEY when a mosaic tile is tapped.
     */
    private final String mTitle;
    private final int mDividerMargin;
    private final int mScreenHeight;
    private final int mMosaicHeight;
    private final int mMosaicWidth;

    public NoticiasEnfoqueAdapter(Context context, String title) {
        super(context);

        // Vertical gap in pixels, added to the header height and to each tile height.
        mDividerMargin = (int) context.getResources().getDimension(R.dimen.activity_quarter_vertical_margin);

        // The cast below requires the context to be an AppCompatActivity. The display metrics
        // supply the screen width in pixels.
        DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // Header height comes from the width: on a 1080-pixel-wide screen, 1080 / 1.5 gives 720.
        mScreenHeight = (int) ((float) metrics.widthPixels / 1.5);

        this.mTitle = title;

        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mMosaicWidth = (int) (metrics.widthPixels / 2f);

        // Tile height is half the width divided by 1.61, plus the quarter margin. For example, 540
        // / 1.61 ≈ 335.4, and adding the margin then truncating to int gives the final height.
        mMosaicHeight = (int) ((metrics.widthPixels / 2f) / 1.61 + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW_TYPE) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.carousel_item, parent, false);
            return new HeaderViewHolder(view);
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.enfoque_item_list, parent, false);
        return new MosaicViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.ViewHolder holder, int position) {
        // Branches on position, not on holder type, to match getItemViewType so the casts below
        // hold.
        if (position == 0) {
            HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
            MosaicItem item = (MosaicItem) mList.get(position);

            headerViewHolder.image.setImageURI(item.getImage());
            headerViewHolder.title.setText(item.getTitle());
            headerViewHolder.subtitle.setText(item.getTexto());
        } else {
            MosaicViewHolder mosaicViewHolder = (MosaicViewHolder) holder;
            MosaicItem item = (MosaicItem) mList.get(position);

            // "dummy" items are placeholders: the title is hidden and a bundled drawable is loaded
            // through a res: URI whose path is the resource id.
            if (item.getCategoria().contentEquals("dummy")) {
                mosaicViewHolder.mosaicItemTitle.setVisibility(View.GONE);
                Uri uri = new Uri.Builder().scheme("res").path(String.valueOf(R.drawable.img_mosaic_relleno)).build();
                mosaicViewHolder.mosaicItemIcon.setImageURI(uri);
            } else {
                // Visibility is restored here because a recycled holder may have been hidden by an
                // earlier placeholder bind.
                mosaicViewHolder.mosaicItemTitle.setVisibility(View.VISIBLE);
                mosaicViewHolder.mosaicItemIcon.setImageURI(item.getImage());
            }

            mosaicViewHolder.mosaicItemTitle.setText(item.getTitle());
            // The holder constructor sets this subtitle view to GONE, so this text never shows.
            mosaicViewHolder.mosaicItemSubtitle.setText("Leer más");
        }
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? HEADER_VIEW_TYPE : MOSAIC_VIEW_TYPE;
    }

    public class MosaicViewHolder extends ViewHolder {

        public TextView mosaicItemTitle;
        public TextView mosaicItemSubtitle;
        public SimpleDraweeView mosaicItemIcon;
        public View mosaicPlay;

        public MosaicViewHolder(final View itemView) {
            super(itemView);

            // Fixes every tile to the precomputed width and height.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(mMosaicWidth, mMosaicHeight);
            itemView.setLayoutParams(params);

            mosaicItemTitle = itemView.findViewById(R.id.mosaic_item_list_title);
            mosaicItemSubtitle = itemView.findViewById(R.id.mosaic_item_list_subtitle);
            mosaicItemSubtitle.setVisibility(View.GONE);
            mosaicItemIcon = itemView.findViewById(R.id.mosaic_item_list_image);
            mosaicPlay = itemView.findViewById(R.id.mosaic_item_list_play);
        }

        @Override
        public void onClick(View view) {
            // The base onClick runs first. Navigation follows only for a MosaicItem at the
            // holder's current layout position whose category is not "dummy".
            super.onClick(view);
            if (mList.get(getLayoutPosition()) instanceof MosaicItem) {
                MosaicItem item = (MosaicItem) mList.get(getLayoutPosition());
                if (!item.getCategoria().contentEquals("dummy")) {
                    Bundle bundle = new Bundle();
                    // Mosaic taps carry TITLE_KEY, while header taps send only the category and
                    // nid.
                    bundle.putString("TITLE_KEY", mTitle);
                    bundle.putString("CATEGORY_KEY", item.getCategoria());
                    bundle.putString("NID_KEY", item.getNid());

                    ((HomeActivity) mContext).OnItemSelected(new NavigationItem(MenuUtils.MENU_NOTICIAS_ID), bundle, true);
                }
            }
        }
    }

    public class HeaderViewHolder extends ViewHolder {

        public SimpleDraweeView image;
        public TextView title;
        public TextView subtitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);

            // Height is mScreenHeight plus the divider margin, for example 720 plus the margin.
            // setFullSpan stretches the header across all grid columns.
            StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mScreenHeight + mDividerMargin);
            params.setFullSpan(true);

            itemView.setLayoutParams(params);

            image = itemView.findViewById(R.id.carousel_item_image);
            title = itemView.findViewById(R.id.carousel_item_title);
            subtitle = itemView.findViewById(R.id.carousel_item_subtitle);
        }

        @Override
        public void onClick(View view) {
            super.onClick(view);
            if (mList.get(getLayoutPosition()) instanceof MosaicItem) {
                MosaicItem item = (MosaicItem) mList.get(getLayoutPosition());
                if (!item.getCategoria().contentEquals("dummy")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("CATEGORY_KEY", item.getCategoria());
                    bundle.putString("NID_KEY", item.getNid());

                    ((HomeActivity) mContext).OnItemSelected(new NavigationItem(MenuUtils.MENU_NOTICIAS_ID), bundle, true);
                }
            }
        }
    }
}
