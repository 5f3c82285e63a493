/*
 * Lists interviews, drawing the first entry as a header and the rest as rows. The header has an
 * image, a title and a formatted date. Each row has an image, a title and an icon for the kind of
 * media. getItemViewType returns the position itself, so only position 0 ever gets view type 0 and
 * the header layout. onBindViewHolder casts the holder using the same position rule, so these two
 * methods must stay in agreement or the casts will fail.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Entrevista;
import com.lanrarix.nrm.util.FunctionsUtil;

public class EntrevistasAdapter extends BaseAdapter<Entrevista, BaseAdapter.ViewHolder> {

    public EntrevistasAdapter(Context context) {
        super(context);
    }

    @Override
    public BaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Because view types equal positions, this branch is reached only for position 0. For
        // example, position 3 arrives as view type 3 and inflates the row layout.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.entrevistas_header_item, parent, false);
            return new HeaderViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.colaboradores_detail_content_item_list, parent, false);
            return new EntrevistasAdapter.ViewHolder(view);
        }
    }

    // The first item is the header; every position gets its own view type.
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder viewHolder, int position) {
        Entrevista entrevista = mList.get(position);
        if (position == 0) {
            HeaderViewHolder holder = (HeaderViewHolder) viewHolder;
            holder.image.setImageURI(entrevista.getImage());
            holder.title.setText(entrevista.getTitle());
            // getCreated is read with Long.parseLong, so it must be a decimal integer string, or a
            // NumberFormatException is thrown. The pattern formats the result as weekday, day,
            // month name and year.
            holder.date.setText(FunctionsUtil.getDate(mContext, Long.parseLong(entrevista.getCreated()), "EEEE, dd MMMM yyyy"));
        } else {
            EntrevistasAdapter.ViewHolder holder = (EntrevistasAdapter.ViewHolder) viewHolder;
            holder.image.setImageURI(entrevista.getImage());
            holder.text.setText(entrevista.getTitle());
            // The icon is made visible before the checks because a recycled holder may still be
            // GONE from an earlier item that had no media.
            holder.icon.setVisibility(View.VISIBLE);
            // Checks run in priority order: audio first, then a video file, then a YouTube video.
            // An item with both audio and video shows the speaker icon. Both kinds of video share
            // the play icon.
            if (entrevista.getAudio() != null && !entrevista.getAudio().isEmpty())
                holder.icon.setImageResource(R.drawable.ic_speaker);
            else if (entrevista.getVideo() != null && !entrevista.getVideo().isEmpty())
                holder.icon.setImageResource(R.drawable.ic_play_colaborador);
            else if (entrevista.getVideoYoutube() != null && !entrevista.getVideoYoutube().isEmpty())
                holder.icon.setImageResource(R.drawable.ic_play_colaborador);
            else
                holder.icon.setVisibility(View.GONE);
        }
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;
        public ImageView icon;
        public TextView text;

        public ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.colaboradores_detail_content_image);
            icon = itemView.findViewById(R.id.colaboradores_detail_content_icon);
            text = itemView.findViewById(R.id.colaboradores_detail_content_text);
        }
    }

    /**
     * Created only by onCreateViewHolder, for position 0.
     */
    private class HeaderViewHolder extends BaseAdapter.ViewHolder {

        public SimpleDraweeView image;
        public TextView title, date;

        HeaderViewHolder(View itemView) {
            super(itemView);
            // The header takes the full parent width and the height from
            // Configuration.mHeaderHeight. It is applied once per holder rather than on every
            // bind.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight);
            itemView.setLayoutParams(params);
            image = itemView.findViewById(R.id.entrevistas_header_item_image);
            title = itemView.findViewById(R.id.entrevistas_header_item_title);
            date = itemView.findViewById(R.id.entrevistas_header_item_date);
            date.setTextColor(Configuration.mSecondaryColor);
        }
    }
}
