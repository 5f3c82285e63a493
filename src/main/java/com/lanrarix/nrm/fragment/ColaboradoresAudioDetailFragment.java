package com.lanrarix.nrm.fragment;

import android.content.ComponentName;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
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
import com.lanrarix.nrm.model.ColaboradorContenido;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.FunctionsUtil;

import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Audio screen for one colaborador content: image, title and text, with play, pause and a seek
 * bar driving the shared player service.
 */
public class ColaboradoresAudioDetailFragment extends NRMFragment implements SeekBar.OnSeekBarChangeListener, View.OnClickListener {
    /**** ATRIBUTES ****/

    private Handler mHandler;
    private ColaboradorContenido mContenido;

    /* UI */
    private TextView mDuracion;
    private AppCompatSeekBar mSeekBar;
    private ProgressBar mProgress;
    private ImageView mStateButton;

    /**** CONSTRUCTOR ****/

    public static ColaboradoresAudioDetailFragment newInstance(Bundle arguments){
        ColaboradoresAudioDetailFragment colaboradoresAudioDetailFragment = new ColaboradoresAudioDetailFragment();
        colaboradoresAudioDetailFragment.setArguments(arguments);
        return colaboradoresAudioDetailFragment;
    }


    /*** LIFECYCLE ***/

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle("Colaboradores");

        mFragmentView = inflater.inflate(R.layout.colaboradores_audio_detail_fragment, container, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight);
        mFragmentView.findViewById(R.id.colaboradores_audio_header_container).setLayoutParams(params);

        mStateButton = mFragmentView.findViewById(R.id.colaboradores_audio_state);
        mProgress = mFragmentView.findViewById(R.id.colaboradores_audio_loading);

        mSeekBar = mFragmentView.findViewById(R.id.colaboradores_audio_seek);
        mSeekBar.getProgressDrawable().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.getThumb().setColorFilter(-1, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.setOnSeekBarChangeListener(this);

        mDuracion = mFragmentView.findViewById(R.id.colaboradores_audio_duration);

        mHandler = new Handler();

        mFragmentView.findViewById(R.id.colaboradores_audio_state_container).setOnClickListener(this);

        // Menu id 32 is the block that opens this screen; it tags this screen's player info.
        mPlayerInfo = new PlayerInfo(32, PlayerService.PlayerTypes.AUDIO);

        // The content comes whole from ColaboradoresDetailFragment, which opens this screen only
        // for contents with audio; without it the screen stays empty and play does nothing.
        mContenido = getArguments().getParcelable("CONTENT_KEY");

        if (mContenido != null){
            ((SimpleDraweeView) mFragmentView.findViewById(R.id.colaboradores_audio_image)).setImageURI(mContenido.getImage());
            ((TextView) mFragmentView.findViewById(R.id.colaboradores_audio_title)).setText(mContenido.getTitle());
            ((TextView) mFragmentView.findViewById(R.id.colaboradores_audio_text)).setText(FunctionsUtil.deleteHTMLLabels(mContenido.getTexto()));
        }

        return mFragmentView;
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
                    int duration = playerInfo.getMedia().getDuracion();
                    mPlayerInfo.getMedia().setDuracion(duration);
                    mSeekBar.setMax(duration);
                    mPlayerService.play();
                    break;

                case PLAYING:
                    mHandler.post(mSeekBarUpdater);
                    mSeekBar.setEnabled(true);

                    updateState(false, true);
                    break;

                case PAUSED:
                    mHandler.removeCallbacksAndMessages(null);
                    mSeekBar.setEnabled(true);
                    updateState(false, false);
                    break;

                case COMPLETED:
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
            int currentTime = mPlayerService.getCurrentPosition();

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
        if (v.getId() == R.id.colaboradores_audio_state_container){
            if (mPlayerService != null){
                updatePlayerServiceState();
            }
        }
    }

    private void updatePlayerServiceState() {
        // A tap toggles playback only while the service holds this screen's media; otherwise it
        // loads this content's audio afresh.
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
                    setupMedia();
                    break;
            }
        }else{
            setupMedia();
        }
    }

    private void setupMedia(){
        if (mContenido == null){
            return;
        }

        Media media = new Media();
        media.setNombreRecurso(mContenido.getTitle());
        media.setRutaRecurso(mContenido.getAudio());

        mPlayerInfo.setMedia(media);

        mPlayerService.setMedia(mPlayerInfo);
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        super.onServiceDisconnected(name);
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onDestroy() {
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
