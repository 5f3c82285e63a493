/*
 * Shows the music block list in a RecyclerView: each BloqueMusical gets a row with cover, title,
 * artist, vote percentage, play state and like icon, and any other DrupalItem gets a banner ad
 * row. The constructor reads the display flags from shared preferences once, so they fix how every
 * holder of this adapter is set up. addAll reads the stored voted id before swapping in the new
 * list; bind compares each row's id with it and records the liked position; updateNid re-reads the
 * id and redraws the old liked row. Taps on a row's image report the previous and current tapped
 * positions to the OnPlayListener.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.BloqueMusical;
import com.lanrarix.nrm.model.DrupalItem;
import com.lanrarix.nrm.util.AdUtil;

import java.util.ArrayList;

public class BloqueMusicalAdapter extends BaseAdapter<DrupalItem, BaseAdapter.ViewHolder> {

    private final String mUnitId;
    private final boolean mShowRate;
    private final SharedPreferences mPreferences;
    /**
     * lastPlayed is the layout position of the last row whose image was tapped, and mLastVoted is
     * the position last bound as liked; -1 means none, and both reset on clear and addAll because
     * old positions would point at other items.
     */
    private int lastPlayed, mLastVoted;
    private OnPlayListener mOnPlayListener;
    private String mNid;
    /**
     * Not final because the constructor may switch it off after reading it.
     */
    private boolean mShowPercent;

    public BloqueMusicalAdapter(Context context) {
        super(context);
        mPreferences = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mUnitId = mPreferences.getString("AD_BLOQUE_PARAM_KEY", context.getString(R.string.ad_banner));
        mShowPercent = mPreferences.getBoolean("BM_PORCENTAJE_PARAM_KEY", false);
        mShowRate = mPreferences.getBoolean("BM_VOTO_PARAM_KEY", false);
        // The percentage only shows alongside voting: with BM_VOTO_PARAM_KEY false, a true
        // BM_PORCENTAJE_PARAM_KEY still hides the percentage.
        if (!mShowRate) mShowPercent = false;
        lastPlayed = -1;
        mLastVoted = -1;
    }

    @Override
    public BaseAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        BaseAdapter.ViewHolder holder;
        // Type 0 comes from getItemViewType for BloqueMusical items; every other item gets an ad
        // row.
        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.top_ten_list_item, parent, false);
            holder = new ViewHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.native_ad_item_list, parent, false);
            holder = new AdViewHolder(view);
        }
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        return mList.get(position) instanceof BloqueMusical ? 0 : 1;
    }

    @Override
    public void onBindViewHolder(BaseAdapter.ViewHolder holder, int position) {
        DrupalItem drupalItem = mList.get(position);
        // Ad rows need no binding here, since AdViewHolder sets up its ad when it is created.
        if (drupalItem instanceof BloqueMusical) {
            ViewHolder vh = (ViewHolder) holder;
            BloqueMusical bloqueMusical = (BloqueMusical) drupalItem;
            vh.image.setImageURI(Uri.parse(bloqueMusical.getImage()));
            vh.song.setText(bloqueMusical.getTitle());
            vh.artist.setText(bloqueMusical.getArtista());
            // Example: votos "25" with mVotesNumber 200 gives 25 * 100 / 200 = 12.5, shown as
            // "12.50%"; the votes string must parse as a float or parseFloat throws
            // NumberFormatException, and with no Locale the decimal separator follows the device
            // locale.
            float porcent = ((Float.parseFloat(bloqueMusical.getVotos()) * 100) / BloqueMusical.mVotesNumber);
            vh.votes.setText(String.format("%.2f%%", porcent));
            // Rows without audio hide both the play icon and the spinner, matching onClick, which
            // never calls the listener for such rows.
            if (bloqueMusical.getAudio() == null || bloqueMusical.getAudio().isEmpty()) {
                vh.state.setVisibility(View.GONE);
                vh.progressBar.setVisibility(View.GONE);
            } else {
                vh.state.setVisibility(View.VISIBLE);
                // Every branch sets both views because holders are recycled; preparing wins over
                // playing, and the spinner then takes the icon's place.
                vh.progressBar.setVisibility(View.GONE);
                if (bloqueMusical.isPreparing()) {
                    vh.progressBar.setVisibility(ProgressBar.VISIBLE);
                    vh.state.setVisibility(ImageView.GONE);
                } else if (bloqueMusical.isPlaying()) {
                    vh.state.setImageResource(R.drawable.ic_stop);
                } else {
                    vh.state.setImageResource(R.drawable.ic_play);
                }
            }
            // mNid is the stored voted id, loaded in addAll, so addAll must run before any bind.
            // The ids must match exactly.
            if (mNid.equals(bloqueMusical.getNid())) {
                vh.like.setImageResource(R.drawable.ic_like);
                // The liked position is only known once its row has been bound, so updateNid can
                // only clear a row that was shown.
                mLastVoted = position;
            } else vh.like.setImageResource(R.drawable.ic_no_like);

            // Rows alternate colors: odd positions such as 1 and 3 get colorCebra, even ones
            // white.
            if (position % 2 != 0)
                vh.itemView.setBackgroundColor(ActivityCompat.getColor(mContext, R.color.colorCebra));
            else
                vh.itemView.setBackgroundColor(Color.WHITE);
        }
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    @Override
    public void clear() {
        super.clear();
        // The base list is emptied by super.clear, so the stored positions are reset to match.
        lastPlayed = -1;
        mLastVoted = -1;
    }

    @Override
    public void addAll(ArrayList<DrupalItem> agendaList) {
        mNid = mPreferences.getString("BM" + "_NID", "");
        // The given list itself becomes the backing list, replacing the old one, so positions
        // from the old list are dropped as in clear.
        mList = agendaList;
        lastPlayed = -1;
        mLastVoted = -1;
        notifyDataSetChanged();
    }

    /**
     * Only the previously liked row is unmarked and redrawn here; a newly voted row shows its like
     * icon when it is next bound against the re-read id. The cast holds because mLastVoted is only
     * set while binding a BloqueMusical.
     */
    public void updateNid() {
        mNid = mPreferences.getString("BM" + "_NID", "");
        if (mLastVoted >= 0) {
            ((BloqueMusical) mList.get(mLastVoted)).setLiked(false);
            notifyItemChanged(mLastVoted);
        }
    }

    public interface OnPlayListener {
        /**
         * lastPosition is -1 on the first tap after the list is set or cleared.
         */
        void onPlay(int lastPosition, int currentPosition);
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {
        public TextView number;
        public SimpleDraweeView image;
        public TextView song;
        public TextView artist;
        public TextView votes;
        public ImageView state;
        public ImageView like;
        public ProgressBar progressBar;
        public PublisherAdView ad;

        public ViewHolder(View itemView) {
            super(itemView);
            // The number view is always hidden in this list.
            number = itemView.findViewById(R.id.top_ten_list_item_number);
            if (number != null) {
                number.setVisibility(View.GONE);
            }
            image = itemView.findViewById(R.id.top_ten_list_item_image);
            song = itemView.findViewById(R.id.top_ten_list_item_song);
            artist = itemView.findViewById(R.id.top_ten_list_item_artist);
            if (artist != null) {
                artist.setTextColor(Configuration.mPrimaryColor);
            }
            votes = itemView.findViewById(R.id.top_ten_list_item_votes);
            if (votes != null) {
                votes.setTextColor(Configuration.mPrimaryColor);
                // Visibility is decided when the holder is created from the flags read in the
                // constructor, so later preference changes only affect adapters created
                // afterwards.
                if (mShowPercent) {
                    votes.setVisibility(View.VISIBLE);
                } else {
                    votes.setVisibility(View.GONE);
                }
            }
            like = itemView.findViewById(R.id.top_ten_list_item_like);
            if (like != null) {
                like.setColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.MULTIPLY);
                if (mShowRate) {
                    like.setVisibility(View.VISIBLE);
                } else {
                    like.setVisibility(View.GONE);
                }
            }
            state = itemView.findViewById(R.id.top_ten_list_item_state);
            progressBar = itemView.findViewById(R.id.top_ten_list_item_progress);
            // Both containers report to this holder, but only the image container is handled
            // below; social container taps go only to the base onClick.
            View container = this.itemView.findViewById(R.id.top_ten_list_item_social_container);
            if (container != null) {
                container.setOnClickListener(this);
            }
            container = this.itemView.findViewById(R.id.top_ten_list_item_image_container);
            if (container != null) {
                container.setOnClickListener(this);
            }
        }

        @Override
        public void onClick(View v) {
            super.onClick(v);
            if (v.getId() == R.id.top_ten_list_item_image_container) {
                // getLayoutPosition picks the item currently drawn at the tapped row.
                BloqueMusical bloqueMusical = (BloqueMusical) mList.get(getLayoutPosition());
                if (mOnPlayListener != null && bloqueMusical.getAudio() != null && !bloqueMusical.getAudio().isEmpty()) {
                    mOnPlayListener.onPlay(lastPlayed, getLayoutPosition());
                }
                // lastPlayed updates on every image tap, even without a listener or audio, so the
                // next onPlay may receive a row without audio as lastPosition.
                lastPlayed = getLayoutPosition();
            }
        }
    }

    public class AdViewHolder extends BaseAdapter.ViewHolder {

        public PublisherAdView ad;

        public AdViewHolder(final View itemView) {
            super(itemView);
            RelativeLayout adContainer = itemView.findViewById(R.id.native_ad);
            RelativeLayout.LayoutParams adContainerParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            adContainerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Passes the same preference key the constructor reads for the ad unit, with a
            // standard banner size centered in the container.
            AdUtil.addPublisherAdView(adContainer, adContainerParams, "AD_BLOQUE_PARAM_KEY", AdSize.BANNER);
        }
    }
}
