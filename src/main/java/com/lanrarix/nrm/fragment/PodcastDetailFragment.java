/*
 * Shows one podcast passed in the fragment arguments and plays its audio through the player
 * service held in mPlayerService. onCreateView reads the podcast and fills the header and text
 * through loadAudioInfo. It also wires the play/pause, rewind and forward controls to onClick,
 * which hands a Media to the service or steers it. PlayerInfo events arrive on the main thread in
 * onPlayerStateChanged, which calls prepare and then play as the states advance and updates the
 * controls. While playing, a Runnable on mHandler reads the position each second to move the seek
 * bar and time label. Every check compares the menu section, so only playback belonging to this
 * screen changes its UI.
 */
package com.lanrarix.nrm.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.event.EventSender;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Podcast;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastDetailFragment extends NRMFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**** ATRIBUTES ****/

    private Handler mHandler;
    /**
     * Read from the "CONTENT_KEY" argument; when null the layout stays unfilled and setupMedia
     * returns without touching the service.
     */
    private Podcast mPodcast;

    /* UI */
    private TextView mDuracion;
    /**
     * Its max is set to the media duration in PREPARED, so progress, seekTo and getCurrentPosition
     * share one unit, which the updater treats as milliseconds.
     */
    private AppCompatSeekBar mSeekBar;
    /**
     * Shown instead of mStateButton while loading; updateState swaps the two.
     */
    private ProgressBar mProgress;
    private ImageView mStateButton;

    /**** CONSTRUCTOR ****/

    public static PodcastDetailFragment newInstance(Bundle arguments){
        PodcastDetailFragment podcastDetailFragment = new PodcastDetailFragment();
        podcastDetailFragment.setArguments(arguments);
        return podcastDetailFragment;
    }


    /*** LIFECYCLE ***/

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle("Podcast");

        mFragmentView = inflater.inflate(R.layout.podcast_detail_fragment, container, false);

        // The header height comes from app-wide configuration rather than the layout file.
        int headerHeight = Configuration.mHeaderHeight;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, headerHeight);

        mFragmentView.findViewById(R.id.podcast_detail_header_container).setLayoutParams(params);

        mStateButton = mFragmentView.findViewById(R.id.player_state);
        mProgress = mFragmentView.findViewById(R.id.loading_spinner);

        mSeekBar = mFragmentView.findViewById(R.id.podcast_detail_seek);
        // Tints the track and thumb white without replacing their drawables.
        mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.setOnSeekBarChangeListener(this);

        mDuracion = mFragmentView.findViewById(R.id.podcast_detail_duration);

        // Created on the UI thread, so the seek bar updater it runs also touches views on that
        // thread.
        mHandler = new Handler();

        mFragmentView.findViewById(R.id.player_state_container).setOnClickListener(this);
        mFragmentView.findViewById(R.id.podcast_detail_rewind).setOnClickListener(this);
        mFragmentView.findViewById(R.id.podcast_detail_forward).setOnClickListener(this);

        // The SECTION_PODCAST_DETAIL tag is what every later comparison with the service's or an
        // event's info uses to tell this screen's playback apart from another section's.
        mPlayerInfo = new PlayerInfo(MenuUtils.SECTION_PODCAST_DETAIL, PlayerService.PlayerTypes.AUDIO);

        mPodcast = getArguments().getParcelable("CONTENT_KEY");

        if (mPodcast != null){
            // Logs a view event with the podcast id only when a podcast is present.
            EventSender.sendEvent(getContext(), "nrm_podcast_vistos", mPodcast.getNid(), "podcast");

            // Without an audio URL the player block is hidden, and loadAudioInfo is skipped, so
            // the texts and the share menu stay unset.
            if (mPodcast.getAudio() != null && !mPodcast.getAudio().isEmpty()){
                loadAudioInfo();
            }else{
                mFragmentView.findViewById(R.id.podcast_detail_song_container).setVisibility(View.GONE);
            }
        }

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // Unimplemented function
    }

    /**
     * getCreated is parsed as a long timestamp, so a non-numeric value throws
     * NumberFormatException here.
     */
    public void loadAudioInfo(){
        if (mPodcast != null){
            ((SimpleDraweeView) mFragmentView.findViewById(R.id.podcast_detail_header_background_image)).setImageURI(mPodcast.getImage());
            ((TextView) mFragmentView.findViewById(R.id.podcast_detail_name)).setText(mPodcast.getTitle());
            ((TextView) mFragmentView.findViewById(R.id.podcast_detail_date)).setText(FunctionsUtil.getDate(getContext(), Long.parseLong(mPodcast.getCreated()), "EEEE, dd MMMM yyyy"));
            ((TextView) mFragmentView.findViewById(R.id.podcast_detail_descripcion)).setText(FunctionsUtil.deleteHTMLLabels(mPodcast.getTexto()));


            // The share menu is enabled only for a non-empty link, so onOptionsItemSelected always
            // has a link to send.
            if (mPodcast.getLink() != null && !mPodcast.getLink().isEmpty()){
                setHasOptionsMenu(true);
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // An event for another section, or one arriving with no service, resets the controls to
        // idle.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == playerInfo.getActualMenu()){
            switch (playerInfo.getPlayerState()){
                case INITIALIZED:
                    // The duration is not known yet, so seeking stays off until PLAYING or PAUSED
                    // enables it.
                    mPlayerService.prepare();
                    mSeekBar.setEnabled(false);
                    break;

                case PREPARING:
                    updateState(true, false);
                    break;

                case PREPARED:
                    // Copies the duration into this screen's media and the seek bar max, then
                    // starts playback at once.
                    int duration = playerInfo.getMedia().getDuracion();
                    mPlayerInfo.getMedia().setDuracion(duration);
                    mSeekBar.setMax(duration);
                    mPlayerService.play();
                    break;

                case PLAYING:
                    // Starts the one-second updater loop.
                    mHandler.post(mSeekBarUpdater);
                    mSeekBar.setEnabled(true);

                    updateState(false, true);
                    break;

                case PAUSED:
                    // Passing null removes every pending callback on mHandler, which ends the
                    // updater loop.
                    mHandler.removeCallbacksAndMessages(null);
                    mSeekBar.setEnabled(true);
                    updateState(false, false);
                    break;

                case COMPLETED:
                    // Only asks the service to stop; the controls are reset when a STOPPED event
                    // arrives.
                    mPlayerService.stop();
                    break;

                case STOPPED:
                case RELEASED:
                case ERROR:
                    mHandler.removeCallbacksAndMessages(null);
                    mSeekBar.setEnabled(false);
                    mSeekBar.setProgress(0);
                    mDuracion.setText(R.string.time_default);
                    updateState(false, false);
                    break;
            }

            // Keeps the last state this screen saw.
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        }else{
            mHandler.removeCallbacksAndMessages(null);
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            mDuracion.setText(R.string.time_default);
            updateState(false, false);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The updater's setProgress also fires this callback with fromUser false; only real drags
        // seek, and only when the service is playing this section.
        if (mPlayerService != null && mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()){
            if (fromUser){
                mPlayerService.seekTo(progress);
            }
        }
    }

    /**
     * Example: a position of 125300 ms gives 125 s, then 2 min and 5 s, shown as "02:05". The task
     * reposts itself every 1000 ms until the handler is cleared.
     */
    private final Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            int currentTime = mPlayerService.getCurrentPosition();

            int seconds = currentTime / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;

            mDuracion.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            mSeekBar.setProgress(currentTime);
            mHandler.postDelayed(this, 1000);
        }
    };

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Runs only after loadAudioInfo has called setHasOptionsMenu(true).
        inflater.inflate(R.menu.share_menu, menu);

        Configuration.setupActionIcon(menu, R.id.share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share){
            String link = mPodcast.getLink();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            // Sends the podcast link as plain text through the system chooser.
            startActivity(Intent.createChooser(sendIntent, "Compartir link: "));
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Loading shows the spinner and hides the button; playing chooses the pause icon, and any
     * other state chooses the play icon.
     */
    public void updateState(boolean loading, boolean playing){
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mStateButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        mStateButton.setImageResource(playing ? R.drawable.ic_pause_colaborador : R.drawable.ic_play_colaborador);
    }

    /**** CALLBACKS ****/

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        // Unimplemented method
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Unimplemented method
    }

    @Override
    public void onClick(View v){
        int id = v.getId();
        // Forward and rewind each step 15000 ms and do nothing until a service is bound.
        if (id == R.id.podcast_detail_forward){
            if (mPlayerService != null){
                forward(15000);
            }
        }else if (id == R.id.podcast_detail_rewind){
            if (mPlayerService != null){
                rewind(15000);
            }
        }else if (id == R.id.player_state_container){
            if (mPlayerService != null){
                updatePlayerServiceState();
            }
        }
    }

    /**
     * Toggles by the service's state when it is playing this section: PREPARING cancels, PREPARED
     * or PAUSED plays, PLAYING pauses, and any other state reloads. When the service holds another
     * section's media, this podcast takes it over.
     */
    private void updatePlayerServiceState() {
        if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()){
            switch (mPlayerService.getActualPlayerInfo().getPlayerState()){
                case PREPARING:
                    mPlayerService.stop();
                    break;

                case PREPARED:
                case PAUSED:
                    mPlayerService.play();
                    break;

                case PLAYING:
                    mPlayerService.pause();
                    break;

                default:
                    setupMedia(mPodcast);
                    break;
            }
        }else{
            setupMedia(mPodcast);
        }
    }

    /**
     * The argument is only null-checked; the Media is built from mPodcast's title and audio URL.
     */
    private void setupMedia(Podcast podcast){
        if (podcast == null){
            return;
        }

        Media media = new Media();
        media.setNombreRecurso(mPodcast.getTitle());
        media.setRutaRecurso(mPodcast.getAudio());

        mPlayerInfo.setMedia(media);

        // Later states of this media reach onPlayerStateChanged tagged with this section.
        mPlayerService.setMedia(mPlayerInfo);
    }


    /**
     * Acts only while this section's media is PLAYING or PAUSED. Example: at 40000 ms,
     * rewind(15000) seeks to 25000 and forward(15000) seeks to 55000; the target is not clamped
     * here.
     */
    private void rewind(int value){
        if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()){
            switch (mPlayerService.getActualPlayerInfo().getPlayerState()){
                case PLAYING:
                case PAUSED:
                    int currentTime = mPlayerService.getCurrentPosition() - value;

                    mPlayerService.seekTo(currentTime);
                    break;
            }
        }
    }

    private void forward(int value){
        // A negated step makes rewind move the position forward.
        rewind(value * -1);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // Stops the updater because it reads the position from the service.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);

        if (mPlayerService != null){
            // Releases the player only if it still belongs to this screen, so leaving ends this
            // podcast's playback without touching another section's.
            if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()){
                mPlayerService.release();
            }
        }

        super.onDestroy();
    }
}
