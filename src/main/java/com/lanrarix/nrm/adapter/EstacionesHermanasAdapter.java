/*
 * Shows sister stations as grid cards sized from the screen width, each with a logo, a name, a
 * play/pause state, a loading spinner and a store download link. Binding reads each station's
 * showing, preparing and playing flags. Clicks go through the holder's onClick: the play control
 * reports the previous and the current positions to OnPlayListener, the download link opens the
 * store listing, and any other click reports a changed selection to OnClickListener. The adapter
 * keeps the last played and last selected positions itself; -1 means none, and clear() restores
 * that.
 */
package com.lanrarix.nrm.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.BaseAdapter;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.EstacionHermana;

public class EstacionesHermanasAdapter extends BaseAdapter<EstacionHermana, EstacionesHermanasAdapter.ViewHolder> {

    /**
     * Width is half the screen width. Height is that half-width divided by 1.61, plus the quarter
     * vertical margin dimension, truncated to int. For example, 1080 pixels gives a width of 540
     * and a height of about 335 plus the margin.
     */
    private final int mWidth, mHeight;
    private OnPlayListener mOnPlayListener;
    private OnClickListener mOnClickListener;
    /**
     * -1 until the first play click, so the first onPlay call reports -1 as the previous position.
     */
    private int mLastPlayed;
    /**
     * -1 until the first selection, so the first onClickListener call reports -1 as the previous
     * position.
     */
    private int mLastSelected;

    public EstacionesHermanasAdapter(Context context) {
        super(context);
        final DisplayMetrics metrics = new DisplayMetrics();
        ((AppCompatActivity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mWidth = (int) (metrics.widthPixels / 2f);
        mHeight = (int) (metrics.widthPixels / 2f / 1.61 + mContext.getResources().getDimension(R.dimen.activity_quarter_vertical_margin));
        mLastPlayed = -1;
        mLastSelected = -1;
    }

    @Override
    public EstacionesHermanasAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.estacion_hermana_item, parent, false);
        return new EstacionesHermanasAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        EstacionHermana estacionHermana = mList.get(position);
        Uri uri;
        // A showing station gets its blurred logo with the overlay container visible. Otherwise it
        // gets the plain logo with the container hidden. In both cases the image URI uses the res
        // scheme with the drawable resource id as its path.
        if (estacionHermana.isShowing()) {
            uri = new Uri.Builder().scheme("res").path(String.valueOf(estacionHermana.getBlurLogo())).build();
            viewHolder.container.setVisibility(View.VISIBLE);
        } else {
            uri = new Uri.Builder().scheme("res").path(String.valueOf(estacionHermana.getLogo())).build();
            viewHolder.container.setVisibility(View.GONE);
        }
        viewHolder.image.setImageURI(uri);
        // The station id is used as an index into STATION_NAME, so it must fall within that array.
        viewHolder.title.setText(StationsInformation.STATION_NAME[estacionHermana.getId()]);
        // Resets the state icon to visible and the spinner to hidden before the preparing check,
        // so a recycled holder does not keep the previous station's state.
        viewHolder.state.setVisibility(View.VISIBLE);
        viewHolder.progressBar.setVisibility(View.GONE);
        if (estacionHermana.isPreparing()) {
            viewHolder.progressBar.setVisibility(View.VISIBLE);
            viewHolder.state.setVisibility(View.GONE);
        } else {
            if (estacionHermana.isPlaying())
                viewHolder.state.setImageResource(R.drawable.ic_pause_colaborador);
            else
                viewHolder.state.setImageResource(R.drawable.play_beta);
        }
        // INVISIBLE hides the download link for this one station id but keeps its layout space, so
        // the card layout stays the same.
        if (estacionHermana.getId() == StationsInformation.STEREO_CIEN_ID)
            viewHolder.download.setVisibility(View.INVISIBLE);
        else
            viewHolder.download.setVisibility(View.VISIBLE);
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        mOnPlayListener = onPlayListener;
    }

    public void setOnItemClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    @Override
    public void clear() {
        super.clear();
        mLastPlayed = -1;
        mLastSelected = -1;
    }

    public interface OnClickListener {
        /**
         * lastSelected is -1 when nothing was selected before.
         */
        void onClickListener(int lastSelected, int position);
    }

    public interface OnPlayListener {
        /**
         * lastPlayed is -1 on the first play click since construction or clear().
         */
        void onPlay(int lastPlayed, int position);
    }

    public class ViewHolder extends BaseAdapter.ViewHolder {

        public LinearLayout container;
        public SimpleDraweeView image;
        public TextView title, download;
        public ImageView state;
        public ProgressBar progressBar;

        public ViewHolder(final View itemView) {
            super(itemView);
            container = itemView.findViewById(R.id.estacion_hermana_container);
            // The card size is fixed per holder using StaggeredGridLayoutManager params, so the
            // list needs that layout manager.
            itemView.setLayoutParams(new StaggeredGridLayoutManager.LayoutParams(mWidth, mHeight));
            title = itemView.findViewById(R.id.estacion_hermana_item_title);
            download = itemView.findViewById(R.id.estacion_hermana_item_download);
            // The holder itself handles clicks on the download link and the play control, and
            // onClick tells them apart by view id.
            download.setOnClickListener(this);
            image = itemView.findViewById(R.id.estacion_hermana_item_image);
            state = itemView.findViewById(R.id.player_state);
            // This is only the initial icon; onBindViewHolder replaces it for each station.
            state.setImageResource(R.drawable.ic_play_colaborador);
            progressBar = itemView.findViewById(R.id.loading_spinner);
            itemView.findViewById(R.id.player_state_container).setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.player_state_container:
                    // The listener gets the old mLastPlayed before it is overwritten. Unlike
                    // selection, this fires even when the same card is clicked again, in which
                    // case both arguments are equal.
                    if (mOnPlayListener != null) mOnPlayListener.onPlay(mLastPlayed, getLayoutPosition());
                    mLastPlayed = getLayoutPosition();
                    break;
                case R.id.estacion_hermana_item_download:
                    // The package name is looked up by station id. The market: URI is tried first,
                    // and if no activity handles it, the https store page is opened instead.
                    final String packageName = StationsInformation.STATION_PACKAGES[mList.get(getLayoutPosition()).getId()];
                    try {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
                    } catch (ActivityNotFoundException anfe) {
                        mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
                    }
                    break;
                default:
                    // The selection callback fires only when the position changes, so clicking the
                    // already selected card does nothing.
                    if (getLayoutPosition() != mLastSelected) {
                        if (mOnClickListener != null)
                            mOnClickListener.onClickListener(mLastSelected, getLayoutPosition());
                        mLastSelected = getLayoutPosition();
                    }
                    break;
            }
        }
    }
}
