/*
 * Shows a collaborator's contents as rows of image and title, with an icon marking the media kind:
 * speaker for audio, play for a video file or a YouTube video, and no icon otherwise.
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
import com.lanrarix.nrm.model.ColaboradorContenido;

public class ColaboradoresDetailContentsAdapter extends BaseAdapter<ColaboradorContenido, ColaboradoresDetailContentsAdapter.ViewHolder> {

    public ColaboradoresDetailContentsAdapter(Context context) {
        super(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.colaboradores_detail_content_item_list, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        ColaboradorContenido contenido = mList.get(position);
        holder.image.setImageURI(contenido.getImage());
        holder.text.setText(contenido.getTitle());
        // recycled holders may have the icon hidden from a previous item
        holder.icon.setVisibility(View.VISIBLE);
        // Checks run in order, so an item with both audio and video shows the speaker; a null or
        // empty field counts as absent.
        if (contenido.getAudio() != null && !contenido.getAudio().isEmpty()) {
            holder.icon.setImageResource(R.drawable.ic_speaker);
        } else if (contenido.getVideo() != null && !contenido.getVideo().isEmpty()) {
            holder.icon.setImageResource(R.drawable.ic_play_colaborador);
        } else if (contenido.getVideoYoutube() != null && !contenido.getVideoYoutube().isEmpty()) {
            holder.icon.setImageResource(R.drawable.ic_play_colaborador);
        } else {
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
}
