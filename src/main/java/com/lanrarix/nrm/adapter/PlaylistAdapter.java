/*
 * Lists playlist songs mixed with ad rows. getItemViewType returns 0 for Playlist items and 1 for
 * any other DrupalItem, and onCreateViewHolder inflates a song row or a banner ad row to match.
 * Song rows are filled in onBindViewHolder with the play time, song and artists. Ad rows get their
 * PublisherAdView from AdUtil when the holder is built and are skipped on bind. Text and divider
 * colors come from Configuration.mPrimaryColor.
 */
package com.lanrarix.nrm.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.DrupalItem;
import com.lanrarix.nrm.model.Playlist;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.FechaUtil;

public class PlaylistAdapter extends BaseAdapter<DrupalItem, BaseAdapter.ViewHolder> {

    private final String mUnitId;

    public PlaylistAdapter(Context context) {
        super(context);

        // Ad unit id read from the app's private preferences, falling back to the ad_banner string
        // resource when the key is absent.
        mUnitId = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).getString("AD_PLAYLIST_PARAM_KEY", context.getString(R.string.ad_banner));
    }

    @NonNull
    @Override
    public BaseAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 0) {
            return new PlaylistAdapter.ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.playlist_list_item, parent, false));
        }
        return new PlaylistAdapter.AdViewHolder(LayoutInflater.from(mContext).inflate(R.layout.native_ad_item_list, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull BaseAdapter.ViewHolder holder, int position) {
        // Items that are not Playlists are ad rows, which need no binding.
        if (mList.get(position) instanceof Playlist) {
            ViewHolder viewHolder = (ViewHolder) holder;

            Playlist playlist = (Playlist) mList.get(position);

            FechaUtil fechaUtil = new FechaUtil();
            // The hour string is trimmed before FechaUtil parses it, and the result is reformatted
            // as 24-hour "HH:mm".
            fechaUtil.setTime(playlist.getHoraReal().trim());

            viewHolder.time.setText(fechaUtil.getTimeString("HH:mm"));
            viewHolder.song.setText(playlist.getCancion().trim());

            String artista2 = "";
            // The second artist is appended only when it is non-null and not blank after trimming.
            // "X" with " Y " gives "X & Y", while "X" with "  " gives just "X".
            if (playlist.getArtista2() != null && !playlist.getArtista2().trim().isEmpty()) {
                artista2 = " & " + playlist.getArtista2().trim();
            }

            viewHolder.artist.setText(playlist.getArtista().trim() + artista2);
        }
    }

    @Override
    public int getItemViewType(int position) {
        DrupalItem item = mList.get(position);

        return item instanceof Playlist ? 0 : 1;
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public TextView time;
        public View line;
        public TextView song;
        public TextView artist;

        public ViewHolder(View itemView) {
            super(itemView);

            time = itemView.findViewById(R.id.playlist_list_item_time);
            // The null checks let this holder work with layouts that lack the time, line or artist
            // view.
            if (time != null) {
                time.setTextColor(Configuration.mPrimaryColor);
            }

            line = itemView.findViewById(R.id.playlist_list_item_line);
            if (line != null) {
                line.setBackgroundColor(Configuration.mPrimaryColor);
            }

            song = itemView.findViewById(R.id.playlist_list_item_song);

            artist = itemView.findViewById(R.id.playlist_list_item_artist);
            if (artist != null) {
                artist.setTextColor(Configuration.mPrimaryColor);
            }
        }
    }

    public class AdViewHolder extends BaseAdapter.ViewHolder {

        public PublisherAdView ad;

        public AdViewHolder(final View itemView) {
            super(itemView);

            RelativeLayout relativeLayout = itemView.findViewById(R.id.native_ad);

            // The banner spans the full width and is centered in the ad container. AdUtil then
            // adds it with the playlist preference key and the standard banner size.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);

            AdUtil.addPublisherAdView(relativeLayout, layoutParams, "AD_PLAYLIST_PARAM_KEY", new AdSize[]{AdSize.BANNER});
        }
    }
}
