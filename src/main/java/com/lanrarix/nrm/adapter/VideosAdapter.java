/*
 * Shows a video list whose first entry is a header with title, artist and a share button; every
 * later entry is a compact row with thumbnail, title and artist. getItemViewType returns the
 * position and onCreateViewHolder separates only 0 from everything else. onBindViewHolder
 * therefore casts position 0 to HeaderViewHolder and every other position to the row holder.
 * Tapping share passes the header video's link to the OnVideoShareListener, if one is set.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Video;

/**
 * Adapter para el bloque Videos.
 *
 */
public class VideosAdapter  extends BaseAdapter<Video, BaseAdapter.ViewHolder> {
    private OnVideoShareListener mOnVideoShareListener;

    public VideosAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only position 0 produces view type 0, so the header layout is inflated only for the
        // first item.
        if (viewType == 0) {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.video_header_item, parent, false);
            return new HeaderViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(mContext)
                    .inflate(R.layout.video_item_list, parent, false);
            return new VideosAdapter.ViewHolder(itemView);
        }
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder viewHolder, int position) {
        Video item = mList.get(position);
        if (position == 0) {
            // This cast holds because position 0 always gets view type 0 and so a
            // HeaderViewHolder.
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.title.setText(item.getTitle());
            holder.description.setText(item.getArtista());
            // Made visible on every bind, whatever the layout's initial visibility is.
            holder.share.setVisibility(View.VISIBLE);
        } else {
            VideosAdapter.ViewHolder holder = (VideosAdapter.ViewHolder) viewHolder;
            // Only normal rows load a thumbnail; the header shows no image from the item.
            holder.image.setImageURI(item.getImage());
            holder.title.setText(item.getTitle());
            holder.artist.setText(item.getArtista());
        }
    }

    public void setOnVideoShareListener(OnVideoShareListener listener) {
        mOnVideoShareListener = listener;
    }

    // La posición 0 es la cabecera; el resto son elementos normales.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView title, artist;
        public SimpleDraweeView image;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.video_item_image);
            title = itemView.findViewById(R.id.video_item_title);
            artist = itemView.findViewById(R.id.video_item_artist);
            artist.setTextColor(Configuration.mPrimaryColor);
        }
    }

    public class HeaderViewHolder extends BaseAdapter.ViewHolder {
        public TextView title, description;
        public ImageView share;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            title = itemView.findViewById(R.id.video_header_item_title);
            description = itemView.findViewById(R.id.video_header_item_artist);
            description.setTextColor(Configuration.mPrimaryColor);
            share = itemView.findViewById(R.id.video_header_item_share);
            // Only the share icon is wired to clicks; the rest of the header does not respond.
            share.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The header sits at layout position 0, so this is the first video in the list.
            Video item = mList.get(this.getLayoutPosition());
            if (v.getId() == R.id.video_header_item_share) {
                // Without a listener the tap is ignored.
                if (mOnVideoShareListener != null) {
                    mOnVideoShareListener.onVideoShare(mList.get(this.getLayoutPosition()).getLink());
                }
            }
        }
    }

    /**
     * Listener Interface para compartir los videos del adapter.
     *
     */
    public interface OnVideoShareListener {
        /**
         * Receives the link of the header video, exactly as returned by getLink.
         */
        void onVideoShare(String link);
    }
}
