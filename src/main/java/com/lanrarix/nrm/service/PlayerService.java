package com.lanrarix.nrm.service;

import android.app.Service;
import android.content.ContentResolver;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.util.Log;

import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.util.ConstantsUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The one player every screen shares. It holds a single PlayerInfo: the menu id of the screen that
 * set the media, the media, the player type and the state. Every state change is posted on
 * EventBus as a copy of that PlayerInfo, and each screen handles only the events of its own menu.
 * The service never moves forward on its own: the screen calls prepare() on INITIALIZED and
 * play() on PREPARED.
 */
public class PlayerService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener,
        MediaRecorder.OnInfoListener, MediaRecorder.OnErrorListener {

    public enum PlayerStates {INITIALIZED, PREPARING, PREPARED, PLAYING, PAUSED, STOPPED, COMPLETED, RELEASED, ERROR, INFORMING}

    /**
     * AUDIO plays a remote URL, LOCAL_AUDIO a file path, RES_AUDIO the Media's raw resource,
     * STREAM_AUDIO a station mount name and RECORD records the microphone to the Media's path.
     * VIDEO only tracks the state; the video screens play the video themselves.
     */
    public enum PlayerTypes {NONE, AUDIO, VIDEO, RECORD, LOCAL_AUDIO, RES_AUDIO, STREAM_AUDIO}

    private static final String TAG = PlayerService.class.getSimpleName();
    /**
     * Extras key for the code posted with ERROR: the MediaPlayer or MediaRecorder "what" value, or
     * MEDIA_ERROR_UNKNOWN.
     */
    private static final String WHAT_PARAM_KEY = "WHAT_PARAM_KEY";

    private final IBinder mBinder = new PlayerBinder();
    // Starts in the reset state, RELEASED and NONE, so getActualPlayerInfo is never null.
    private final PlayerInfo mPlayerInfo = new PlayerInfo();
    private MediaPlayer mMediaPlayer;
    private MediaRecorder mMediaRecorder;

    public class PlayerBinder extends Binder {

        public PlayerService getService() {
            return PlayerService.this;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    @Override
    public void onDestroy() {
        // Frees the players without posting an event.
        releasePlayers();
        super.onDestroy();
    }

    public PlayerInfo getActualPlayerInfo() {
        return mPlayerInfo;
    }

    /**
     * Takes over the menu, media and type of the given PlayerInfo. Whatever was loaded before is
     * dropped without an event of its own: the screen that owned it sees INITIALIZED with another
     * menu id and resets itself.
     */
    public void setMedia(PlayerInfo playerInfo) {
        // Runs before init, because releasePlayers reads the old state to decide whether a running
        // recording must be stopped to finish its file.
        releasePlayers();
        mPlayerInfo.init(playerInfo);
        // Drops an error code left over from the previous media.
        mPlayerInfo.setExtras(null);
        setState(PlayerStates.INITIALIZED);
    }

    /**
     * Builds a fresh player for the current media. MediaPlayer types report PREPARED from
     * onPrepared; the recorder and the video type are prepared at once.
     */
    public void prepare() {
        Media media = mPlayerInfo.getMedia();
        // With nothing to prepare it returns without an event, and the state stays as it was.
        if (media == null || mPlayerInfo.getPlayerType() == PlayerTypes.NONE)
            return;

        // Any earlier player is freed first, so at most one player or recorder exists.
        releasePlayers();
        setState(PlayerStates.PREPARING);

        try {
            switch (mPlayerInfo.getPlayerType()) {
                case VIDEO:
                    setState(PlayerStates.PREPARED);
                    break;
                case RECORD:
                    prepareRecorder(media);
                    setState(PlayerStates.PREPARED);
                    break;
                default:
                    prepareMediaPlayer(media);
                    break;
            }
        } catch (Exception e) {
            // A bad path or URL, or a recorder without a microphone, ends here.
            Log.e(TAG, "prepare", e);
            releasePlayers();
            setError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
        }
    }

    private void prepareMediaPlayer(Media media) throws Exception {
        mMediaPlayer = new MediaPlayer();
        mMediaPlayer.setOnPreparedListener(this);
        mMediaPlayer.setOnCompletionListener(this);
        mMediaPlayer.setOnErrorListener(this);
        // With looping on, MediaPlayer does not report completion, so COMPLETED never arrives for
        // this media.
        mMediaPlayer.setLooping(media.isLoop());

        switch (mPlayerInfo.getPlayerType()) {
            case RES_AUDIO:
                mMediaPlayer.setDataSource(this, Uri.parse(ContentResolver.SCHEME_ANDROID_RESOURCE
                        + "://" + getPackageName() + "/" + media.getResource()));
                break;
            case STREAM_AUDIO:
                // rutaRecurso holds the station's mount name, e.g. "XHMMFM".
                mMediaPlayer.setDataSource(String.format(ConstantsUtil.URL_STREAM, media.getRutaRecurso()));
                break;
            default:
                // AUDIO holds a URL and LOCAL_AUDIO a file path; MediaPlayer takes both.
                mMediaPlayer.setDataSource(media.getRutaRecurso());
                break;
        }

        // Returns at once; the state stays PREPARING until onPrepared or onError.
        mMediaPlayer.prepareAsync();
    }

    /**
     * The take is limited to the media's duration (20000 ms for the station mailbox); reaching it
     * ends the take as COMPLETED.
     */
    private void prepareRecorder(Media media) throws Exception {
        mMediaRecorder = new MediaRecorder();
        mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
        mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        mMediaRecorder.setOutputFile(media.getRutaRecurso());
        // A duration of 0 or less records with no limit.
        if (media.getDuracion() > 0)
            mMediaRecorder.setMaxDuration(media.getDuracion());
        mMediaRecorder.setOnInfoListener(this);
        mMediaRecorder.setOnErrorListener(this);
        mMediaRecorder.prepare();
    }

    /**
     * Starts from PREPARED, PAUSED or COMPLETED. A stopped player has been freed, so play() on
     * STOPPED prepares it again and the screen plays it on PREPARED, as after setMedia; so does a
     * finished recording.
     */
    public void play() {
        switch (mPlayerInfo.getPlayerState()) {
            case PREPARED:
            case PAUSED:
            case COMPLETED:
                // VIDEO never has a player, so it goes straight to PLAYING.
                if (mPlayerInfo.getPlayerType() != PlayerTypes.VIDEO && mMediaPlayer == null && mMediaRecorder == null) {
                    prepare();
                    break;
                }
                try {
                    // The recorder is checked first; prepare leaves at most one of the two set.
                    if (mMediaRecorder != null)
                        mMediaRecorder.start();
                    else if (mMediaPlayer != null)
                        mMediaPlayer.start();
                    setState(PlayerStates.PLAYING);
                } catch (Exception e) {
                    Log.e(TAG, "play", e);
                    releasePlayers();
                    setError(MediaPlayer.MEDIA_ERROR_UNKNOWN);
                }
                break;
            case STOPPED:
                prepare();
                break;
        }
    }

    /**
     * Only playback pauses; a recording is ended with stop().
     */
    public void pause() {
        if (mPlayerInfo.getPlayerState() == PlayerStates.PLAYING && mPlayerInfo.getPlayerType() != PlayerTypes.RECORD) {
            if (mMediaPlayer != null)
                mMediaPlayer.pause();
            setState(PlayerStates.PAUSED);
        }
    }

    /**
     * Frees the player but keeps the media, so play() can start it again. Stopping the recorder
     * finishes the file.
     */
    public void stop() {
        // STOPPED, RELEASED and ERROR are left as they are, with no event.
        switch (mPlayerInfo.getPlayerState()) {
            case INITIALIZED:
            case PREPARING:
            case PREPARED:
            case PLAYING:
            case PAUSED:
            case COMPLETED:
                releasePlayers();
                setState(PlayerStates.STOPPED);
                break;
        }
    }

    /**
     * Menu, type and media are kept, so a screen can still tell that the released media was its
     * own.
     */
    public void release() {
        // Posts RELEASED even when nothing was loaded.
        releasePlayers();
        setState(PlayerStates.RELEASED);
    }

    public void seekTo(int position) {
        // Negative positions are clamped, so seekTo(-500) seeks to 0; nothing clamps the upper
        // end.
        if (mMediaPlayer != null && isPlayerReady())
            mMediaPlayer.seekTo(Math.max(position, 0));
    }

    /**
     * In milliseconds, the unit of the duration set in the media at PREPARED; 0 when nothing is
     * loaded.
     */
    public int getCurrentPosition() {
        if (mMediaPlayer != null && isPlayerReady())
            return mMediaPlayer.getCurrentPosition();
        return 0;
    }

    private boolean isPlayerReady() {
        switch (mPlayerInfo.getPlayerState()) {
            case PREPARED:
            case PLAYING:
            case PAUSED:
            case COMPLETED:
                return true;
            default:
                return false;
        }
    }

    private void releasePlayers() {
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
            // Set to null so a second call does nothing.
            mMediaPlayer = null;
        }
        if (mMediaRecorder != null) {
            // A recorder is stopped only while recording; one that is only prepared is released
            // without stop.
            if (mPlayerInfo.getPlayerState() == PlayerStates.PLAYING) {
                try {
                    mMediaRecorder.stop();
                } catch (RuntimeException e) {
                    // stop() throws when nothing was recorded yet, or the recorder stopped itself
                    // at its maximum duration.
                    Log.e(TAG, "stop recorder", e);
                }
            }
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    /**
     * Posts a copy, so later changes to the service's PlayerInfo do not alter an event that is
     * still queued.
     */
    private void setState(PlayerStates state) {
        mPlayerInfo.setPlayerState(state);
        PlayerInfo playerInfo = new PlayerInfo();
        playerInfo.init(mPlayerInfo);
        EventBus.getDefault().post(playerInfo);
    }

    private void setError(int what) {
        Bundle extras = new Bundle();
        extras.putInt(WHAT_PARAM_KEY, what);
        // Extras are set before the state, so the posted copy already carries the error code.
        mPlayerInfo.setExtras(extras);
        setState(PlayerStates.ERROR);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        // Streams report no duration; the media keeps what it had.
        int duration = mediaPlayer.getDuration();
        // A three-minute file reports 180000 here. getMedia is not null, because prepare returns
        // early without media.
        if (duration > 0)
            mPlayerInfo.getMedia().setDuracion(duration);
        setState(PlayerStates.PREPARED);
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        setState(PlayerStates.COMPLETED);
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        Log.e(TAG, "MediaPlayer error " + what + "/" + extra);
        releasePlayers();
        setError(what);
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion.
        return true;
    }

    @Override
    public void onInfo(MediaRecorder mediaRecorder, int what, int extra) {
        // Other recorder info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            // Releasing first ends the take; the stop it attempts may throw, and releasePlayers
            // logs that.
            releasePlayers();
            setState(PlayerStates.COMPLETED);
        }
    }

    @Override
    public void onError(MediaRecorder mediaRecorder, int what, int extra) {
        Log.e(TAG, "MediaRecorder error " + what + "/" + extra);
        releasePlayers();
        setError(what);
    }
}
