/*
 * Renders the Top Ten list (type 0) or the audience list (any other type) as numbered,
 * zebra-striped rows. Each row has a cover, title, artist, an optional vote percentage, an
 * optional like marker, and a play/stop control for items with audio. Whether percent and like are
 * shown is read from type-specific SharedPreferences keys when the adapter is built. The NID of
 * the voted item is read in addAll and again in updateNid. Taps on a row's image area go to an
 * OnPlayListener together with the previously tapped position.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.TopTen;

import java.util.ArrayList;

/**
 * Adapter para las listas de Top Ten y Lista de Audiencia.
 *
 */
public class TopTenAdapter  extends BaseAdapter<TopTen, TopTenAdapter.ViewHolder> {
    private final SharedPreferences mPreferences;
    /**
     * NID of the item the user voted for, read from "TT_NID" or "LA_NID"; it is an empty string
     * when nothing is stored.
     */
    private String mNid;
    /**
     * Position last bound with the voted NID, or -1; updateNid uses it to clear the old like.
     */
    private int mLastVoted;
    private OnPlayListener mOnPlayListener;
    /**
     * Position of the last image-area tap, or -1 after construction, addAll or clear.
     */
    private int lastPlayed;
    private final int mType;
    /**
     * Not final because it is forced to false below when voting is off.
     */
    private boolean mShowPercent;
    private final boolean mShowRate;

    public TopTenAdapter(Context context, int type) {
        super(context);
        mType = type;
        mPreferences = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        if (type == 0) {
            mShowPercent = mPreferences.getBoolean("TT_PORCENTAJE_PARAM_KEY", false);
            mShowRate = mPreferences.getBoolean("TT_VOTO_PARAM_KEY", false);
        } else {
            mShowPercent = mPreferences.getBoolean("LA_PORCENTAJE_PARAM_KEY", false);
            mShowRate = mPreferences.getBoolean("LA_VOTO_PARAM_KEY", false);
        }
        if (!mShowRate) {
            mShowPercent = false; // Si no hay votacion, no se puede mostrar el porcentaje.
        }
        lastPlayed = -1;
        mLastVoted = -1;
    }

    @Override
    public TopTenAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext)
                .inflate(R.layout.top_ten_list_item, parent, false);
        return new TopTenAdapter.ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TopTenAdapter.ViewHolder holder, int position) {
        // Obtener el item que hay en el ArrayList en la posición del ViewHolder
        // y reflejar la información del item en el Text View y en la Imagen.
        TopTen item = mList.get(position);
        // Song number
        holder.number.setText(String.format("%d", position + 1));
        // Song image
        holder.image.setImageURI(Uri.parse(item.getImage()));
        // Song title
        holder.song.setText(item.getTitle());
        // Song artist
        holder.artist.setText(item.getArtist());
        // Song votes
        float votesPercent = (Float.parseFloat(item.getVotos()) * 100) / TopTen.mVotesNumber;
        // Example: 25 votes out of a total of 200 gives 12.50%. With a total of zero, the float
        // division yields Infinity rather than throwing.
        holder.votes.setText(String.format("%.2f%%", votesPercent));

        // Si el elemento tiene audio se hace visible el play/stop.
        if (item.getAudio() != null && !item.getAudio().isEmpty()) {
            holder.state.setVisibility(View.VISIBLE);
            holder.progressBar.setVisibility(View.GONE);
            // The spinner replaces the play/stop icon while the item prepares; the state icon is
            // reset to visible first so a recycled row does not stay hidden.
            if (item.isPreparing()) {
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.state.setVisibility(View.GONE);
            } else if (item.isPlaying()) {
                holder.state.setImageResource(R.drawable.ic_stop);
            } else {
                holder.state.setImageResource(R.drawable.ic_play);
            }
        } else {
            holder.state.setVisibility(View.GONE);
            holder.progressBar.setVisibility(View.GONE);
        }

        // mNid is null until addAll runs, so addAll must come before any bind. The stored NID
        // must match exactly.
        if (mNid.equals(item.getNid())) {
            holder.like.setImageResource(R.drawable.ic_like);
            // Recorded only when a matching row is bound, so this stays -1 until that row has been
            // shown.
            mLastVoted = position;
        } else {
            holder.like.setImageResource(R.drawable.ic_no_like);
        }

        // Odd positions get the zebra color and even ones white, so every row's background is set
        // explicitly on recycle.
        if (position % 2 != 0) {
            holder.itemView.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.colorCebra));
        } else {
            holder.itemView.setBackgroundColor(Color.WHITE);
        }
    }
    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    @Override
    public void addAll(ArrayList<TopTen> agendaList) {
        // Leer el NID votado.
        String type = mType == 0 ? "TT" : "LA";
        mNid = mPreferences.getString(type + "_NID", "");
        this.mList = agendaList;
        // Positions from the old list are dropped, as in clear.
        lastPlayed = -1;
        mLastVoted = -1;
        notifyDataSetChanged();
    }

    /**
     * Re-reads the stored NID after a vote and rebinds only the previously liked row, which no
     * longer matches and shows the empty icon. The newly voted row shows the like icon whenever it
     * is next bound.
     */
    public void updateNid() {
        String type = mType == 0 ? "TT" : "LA";
        mNid = mPreferences.getString(type + "_NID", "");
        if (mLastVoted >= 0) {
            mList.get(mLastVoted).setLiked(false);
            notifyItemChanged(mLastVoted);
        }
    }
    @Override
    public void clear() {
        super.clear();
        lastPlayed = -1;
        mLastVoted = -1;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView number, song, votes, artist;
        public ImageView state, like;
        public SimpleDraweeView image;
        public ProgressBar progressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            number = itemView.findViewById(R.id.top_ten_list_item_number);
            // mType and the show flags are fixed after construction, so visibility is decided once
            // per holder instead of on each bind.
            if (mType == 0) {
                number.setTextColor(Configuration.mPrimaryColor);
            } else {
                number.setVisibility(View.GONE);
            }
            image = itemView.findViewById(R.id.top_ten_list_item_image);
            song = itemView.findViewById(R.id.top_ten_list_item_song);
            artist = itemView.findViewById(R.id.top_ten_list_item_artist);
            artist.setTextColor(Configuration.mPrimaryColor);
            votes = itemView.findViewById(R.id.top_ten_list_item_votes);
            votes.setTextColor(Configuration.mPrimaryColor);
            if (mShowPercent) {
                votes.setVisibility(View.VISIBLE);
            } else {
                votes.setVisibility(View.GONE);
            }

            like = itemView.findViewById(R.id.top_ten_list_item_like);
            like.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);
            if (mShowRate) {
                like.setVisibility(View.VISIBLE);
            } else {
                like.setVisibility(View.GONE);
            }

            state = itemView.findViewById(R.id.top_ten_list_item_state);
            progressBar = itemView.findViewById(R.id.top_ten_list_item_progress);
            // Both containers route to onClick below, but only the image container triggers
            // playback.
            itemView.findViewById(R.id.top_ten_list_item_social_container).setOnClickListener(this);
            itemView.findViewById(R.id.top_ten_list_item_image_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.top_ten_list_item_image_container) {
                // Si el elemento tiene audio, llamamos al listener para que este lo reproduzca.
                if (mOnPlayListener != null &&
                        mList.get(this.getLayoutPosition()).getAudio() != null &&
                        !mList.get(this.getLayoutPosition()).getAudio().isEmpty()) {
                    // Example: the first tap on row 3 calls onPlay(-1, 3), and a following tap on
                    // row 5 calls onPlay(3, 5).
                    mOnPlayListener.onPlay(lastPlayed, this.getLayoutPosition());
                }
                // Updated even when the row has no audio or no listener is set, so a later onPlay
                // reports this row as the previous one.
                lastPlayed = this.getLayoutPosition();
            }
        }
    }

    /**
     * Listener Interface para la reproducción de los elementos del adapter.
     *
     */
    public interface OnPlayListener {
        /**
         * lastPlayed is -1 when there has been no earlier tap since construction, addAll or clear.
         */
        void onPlay(int lastPlayed, int current);

    }
}
