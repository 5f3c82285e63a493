package com.lanrarix.nrm.fragment;

import android.content.ComponentName;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Detail screen with one audio played through the shared player service: play, pause and a seek
 * bar with the elapsed time. Subclasses inflate their layout, hand their player views and menu id
 * to setupPlayer and give the audio through getMedia.
 */
public abstract class AudioDetailFragment extends NRMFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**** ATRIBUTES ****/

    private Handler mHandler;
    /**
     * Kept so onClick can recognise the play/pause container.
     */
    private int mStateContainerId;

    /* UI */
    private TextView mDuracion;
    private AppCompatSeekBar mSeekBar;
    private ProgressBar mProgress;
    private ImageView mStateButton;

    /**
     * Finds the player views in mFragmentView, wires the seek bar and the play/pause container to
     * this fragment and tags this screen's player info with its menu id.
     */
    protected void setupPlayer(int stateId, int loadingId, int seekId, int durationId, int stateContainerId, int menuId){
        mStateButton = mFragmentView.findViewById(stateId);
        mProgress = mFragmentView.findViewById(loadingId);

        mSeekBar = mFragmentView.findViewById(seekId);
        mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.setOnSeekBarChangeListener(this);

        mDuracion = mFragmentView.findViewById(durationId);

        // The Handler binds to the calling thread's looper. The updater it runs touches views, so
        // setupPlayer must be called on the main thread.
        mHandler = new Handler();

        mStateContainerId = stateContainerId;
        mFragmentView.findViewById(stateContainerId).setOnClickListener(this);

        // The menu id tells this screen's events apart from others and shows whether the shared
        // service holds this screen's audio.
        mPlayerInfo = new PlayerInfo(menuId, PlayerService.PlayerTypes.AUDIO);
    }

    /**
     * This screen's audio for the player service (see newMedia), or null when the screen came
     * without content; play then does nothing.
     */
    protected abstract Media getMedia();

    /**
     * Media named after the content's title that points at its audio.
     */
    protected static Media newMedia(String nombre, String ruta){
        Media media = new Media();
        media.setNombreRecurso(nombre);
        media.setRutaRecurso(ruta);
        return media;
    }

    @Override
    public void makeRequest() {
        // Unimplemented function
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Events for another menu id, or with no service bound, reset the controls to idle.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == playerInfo.getActualMenu()){
            switch (playerInfo.getPlayerState()){
                case INITIALIZED:
                    // INITIALIZED leads to prepare and PREPARED to play, so one tap plays.
                    mPlayerService.prepare();
                    mSeekBar.setEnabled(false);
                    break;

                case PREPARING:
                    updateState(true, false);
                    break;

                case PREPARED:
                    // Max and progress share the unit of getCurrentPosition, milliseconds as the
                    // updater's division by 1000 shows.
                    int duration = playerInfo.getMedia().getDuracion();
                    mPlayerInfo.getMedia().setDuracion(duration);
                    mSeekBar.setMax(duration);
                    mPlayerService.play();
                    break;

                case PLAYING:
                    // post rather than postDelayed, so the elapsed time appears immediately.
                    mHandler.post(mSeekBarUpdater);
                    mSeekBar.setEnabled(true);

                    updateState(false, true);
                    break;

                case PAUSED:
                    // Passing null removes every pending post on this handler, including the
                    // updater.
                    mHandler.removeCallbacksAndMessages(null);
                    mSeekBar.setEnabled(true);
                    updateState(false, false);
                    break;

                case COMPLETED:
                    // stop leads to STOPPED, whose branch resets the controls.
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
        if (mPlayerService != null && mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()){
            // Only drags seek; the updater's own progress changes carry fromUser false.
            if (fromUser){
                mPlayerService.seekTo(progress);
            }
        }
    }

    /**
     * Writes elapsed time as mm:ss and reposts itself every second.
     */
    private final Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // There is no null check here. Pause, stop, release, error, disconnect and onDestroy
            // all remove pending runs first.
            int currentTime = mPlayerService.getCurrentPosition();

            // For example, 125000 ms gives 125 s, which shows as 02:05.
            int seconds = currentTime / 1000;
            int minutes = seconds / 60;
            seconds = seconds % 60;

            mDuracion.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            mSeekBar.setProgress(currentTime);
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Shows the spinner in place of the play/pause button while loading.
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
        if (v.getId() == mStateContainerId){
            if (mPlayerService != null){
                updatePlayerServiceState();
            }
        }
    }

    private void updatePlayerServiceState() {
        // A tap toggles playback only while the service holds this screen's media; otherwise it
        // loads this screen's audio afresh.
        if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()){
            switch (mPlayerService.getActualPlayerInfo().getPlayerState()){
                case PREPARING:
                    // A tap while loading cancels the load.
                    mPlayerService.stop();
                    break;

                case PREPARED:
                case PAUSED:
                    mPlayerService.play();
                    break;

                case PLAYING:
                    mPlayerService.pause();
                    break;

                // Any other state loads this screen's audio again from the start.
                default:
                    setupMedia();
                    break;
            }
        }else{
            setupMedia();
        }
    }

    private void setupMedia(){
        Media media = getMedia();
        // A screen without content leaves the service untouched.
        if (media == null){
            return;
        }

        mPlayerInfo.setMedia(media);

        // This starts the INITIALIZED then PREPARED then play sequence handled in
        // onPlayerStateChanged.
        mPlayerService.setMedia(mPlayerInfo);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        // The updater reads mPlayerService, so it must not run once the service is gone.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
        // Pending updater runs are cleared before the views go away.
        mHandler.removeCallbacksAndMessages(null);

        if (mPlayerService != null){
            // Leaving releases the service only when it still plays this screen's audio.
            if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()){
                mPlayerService.release();
            }
        }

        super.onDestroy();
    }
}
