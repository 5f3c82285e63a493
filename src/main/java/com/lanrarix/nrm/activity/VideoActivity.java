/*
 * Shows one Video full screen, through a YouTube player fragment when the Video has a YouTube
 * string and otherwise through an NRMVideoView fragment playing its plain video path. Play and
 * pause events from the NRMVideoView are passed to a bound PlayerService, and PlayerInfo state
 * events posted on the EventBus are answered either by moving the service to its next step or by
 * pausing the view. mPlayerInfo carries the videos menu id, and the service is told to play, pause
 * or release only while the media it holds belongs to that same menu. Service calls wait for the
 * binding to connect, and the view listeners are attached only between onResume and onPause.
 */
package com.lanrarix.nrm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.view.CustomFullScreenVideoView;
import com.lanrarix.nrm.view.NRMVideoView;
import com.lanrarix.nrm.util.MenuUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideoActivity extends AppCompatActivity implements YouTubePlayer.OnInitializedListener,
        YouTubePlayer.OnFullscreenListener, CustomFullScreenVideoView.OnFullscreenListener,
        CustomFullScreenVideoView.OnPlayListener,
        CustomFullScreenVideoView.OnPauseListener,
        ServiceConnection {

    /**
     * Request code under which the recoverable YouTube error dialog is shown.
     */
    private final static int YOUTUBE_FAILURE_REQUEST_CODE = 0;

    private Video mVideo;

    /**
     * setupVideo keeps at most one of these two players set: switching to one source clears the
     * reference to the other.
     */
    private YouTubePlayer mYouTubePlayer;

    private NRMVideoView mNrmVideoView;

    private PlayerService mPlayerService;

    /**
     * Identifies this screen to the shared PlayerService through its menu id; its player state is
     * copied from each matching event in onPlayerStateChanged.
     */
    private PlayerInfo mPlayerInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The root view is built in code and given the id videos_content so both kinds of player
        // fragment can be placed into it with replace; keep-screen-on stops the display sleeping
        // while this screen is shown.
        FrameLayout layout = new FrameLayout(this);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        layout.setKeepScreenOn(true);
        layout.setId(R.id.videos_content);
        setContentView(layout);

        // The media values are fixed rather than taken from the Video, so the service sees the
        // same name and path for every video shown here.
        mPlayerInfo = new PlayerInfo(MenuUtils.MENU_VIDEOS_ID, PlayerService.PlayerTypes.VIDEO);
        Media media = new Media();
        media.setNombreRecurso(getString(R.string.app_name));
        media.setRutaRecurso("Video");
        media.setExtensionRecurso("");
        mPlayerInfo.setMedia(media);

        mVideo = getIntent().getParcelableExtra("CONTENT_KEY");

        EventBus.getDefault().register(this);

        // Binding is asynchronous: until onServiceConnected runs, mPlayerService is null, and
        // onPlay, onPause and onPlayerStateChanged then do nothing.
        bindService(new Intent(this, PlayerService.class), this, Context.BIND_AUTO_CREATE);

        setupVideo(mVideo);
    }

    public void setupVideo(Video video) {
        mVideo = video;
        // The YouTube string wins: the plain video is tried only when the YouTube string is null
        // or empty, and when both are null or empty nothing is shown.
        if (mVideo.getVideoYoutube() != null && !mVideo.getVideoYoutube().isEmpty()) {
            // Listeners are detached before the reference is dropped, so the old NRM view no
            // longer reports play or pause to this activity.
            setListener(false);
            mNrmVideoView = null;
            YouTubePlayerSupportFragment videoFragment = (YouTubePlayerSupportFragment) getSupportFragmentManager().findFragmentByTag("YouTubePlayerSupportFragment");
            // An existing fragment is reused only if a player was also stored; otherwise a new
            // fragment is initialized, and playback then starts in onInitializationSuccess.
            if (videoFragment != null && mYouTubePlayer != null) {
                playVideo(true, mVideo.getVideoYoutube());
            } else {
                videoFragment = YouTubePlayerSupportFragment.newInstance();
                videoFragment.initialize(getString(R.string.google_maps_key), this);
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.videos_content, videoFragment, "YouTubePlayerSupportFragment")
                        .commitAllowingStateLoss();
            }
        } else if (mVideo.getVideo() != null && !mVideo.getVideo().isEmpty()) {
            mYouTubePlayer = null;
            // commitNow runs the transaction synchronously, so the fragment is attached when this
            // returns; this branch loads no file, which is left to loadNrmPlayer.
            if ((mNrmVideoView = (NRMVideoView) getSupportFragmentManager().findFragmentByTag("NRMVideoView")) != null) {
                playVideo(false, mVideo.getVideo());
            } else {
                mNrmVideoView = NRMVideoView.newInstance();
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.videos_content, mNrmVideoView, "NRMVideoView")
                        .commitNowAllowingStateLoss();
            }
        }
    }

    /**
     * Needs mNrmVideoView to be set; it leaves fullscreen, attaches the listeners that were
     * skipped while the view was null, and loads the plain video path.
     */
    public void loadNrmPlayer() {
        mNrmVideoView.setFullscreen(false, true);
        setListener(true);
        playVideo(false, mVideo.getVideo());
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, final YouTubePlayer youTubePlayer, boolean wasRestored) {
        // On a restored player the reference is not stored, so a later setupVideo call that finds
        // mYouTubePlayer null builds a new fragment.
        if (!wasRestored) {
            mYouTubePlayer = youTubePlayer;
            youTubePlayer.setOnFullscreenListener(this);
            playVideo(true, mVideo.getVideoYoutube());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        // Recoverable errors get the library's resolution dialog; all others only get a long
        // toast.
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(this, YOUTUBE_FAILURE_REQUEST_CODE).show();
        } else {
            Toast.makeText(this, R.string.youtube_unrecoverable_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onFullscreen(boolean b) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Needs mYouTubePlayer set when youtube is true and mNrmVideoView set otherwise.
     */
    public void playVideo(boolean youtube, String ruta_video) {
        if (youtube) {
            Uri uri = Uri.parse(ruta_video);
            String code;
            // A link ending in watch?v=abc gives the id abc from its query; a link with no v
            // parameter, such as one ending in /abc, gives abc from its last path segment.
            if (uri.getQueryParameter("v") != null) {
                code = uri.getQueryParameter("v");
            } else {
                code = uri.getLastPathSegment();
            }
            mYouTubePlayer.setFullscreen(true);
            mYouTubePlayer.loadVideo(code);
            mYouTubePlayer.play();
        } else {
            mNrmVideoView.load(ruta_video);
        }
    }

    @Override
    public void onPlay(NRMVideoView.PlayerState playerState) {
        if (mPlayerService != null) {
            // Playback resumes only if the service still holds this menu's media and has not
            // released it; otherwise this screen's PlayerInfo is handed to the service as new
            // media.
            if ((mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()) &&
                    mPlayerService.getActualPlayerInfo().getPlayerState() != PlayerService.PlayerStates.RELEASED) {
                mPlayerService.play();
            } else {
                mPlayerService.setMedia(mPlayerInfo);
            }
        }
    }

    @Override
    public void onPause(NRMVideoView.PlayerState playerState) {
        // This overload takes a player state, so it is the view's pause callback and not the
        // activity's lifecycle onPause.
        if (mPlayerService != null) {
            if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()) {
                mPlayerService.pause();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(final PlayerInfo playerInfo) {
        // Events for another menu, or events arriving before the service is bound, are ignored and
        // do not change mPlayerInfo.
        if (mPlayerService != null && playerInfo.getActualMenu() == mPlayerInfo.getActualMenu()) {
            switch (playerInfo.getPlayerState()) {
                case RELEASED:
                case STOPPED:
                    if (mNrmVideoView != null) {
                        mNrmVideoView.pause();
                    }
                    break;
                // If the service posts INITIALIZED and then PREPARED for this menu, these two
                // cases answer with prepare and then play.
                case INITIALIZED:
                    mPlayerService.prepare();
                    break;
                case PREPARED:
                    mPlayerService.play();
                    break;
                case PAUSED:
                    // The view is paused only if it is still started, so a pause the view itself
                    // started is not repeated.
                    if (mNrmVideoView != null && mNrmVideoView.getState() == FullscreenVideoView.State.STARTED) {
                        mNrmVideoView.pause();
                    }
                    break;
            }
            // Every matching state is copied, including those with no case above.
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast holds only for the PlayerBinder that PlayerService returns when bound.
        PlayerService.PlayerBinder binder = (PlayerService.PlayerBinder) iBinder;
        mPlayerService = binder.getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mPlayerService = null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setListener(true);
    }

    /**
     * Does nothing while no NRM view is held, as in YouTube mode; false detaches all three
     * callbacks.
     */
    public void setListener(boolean set) {
        if (mNrmVideoView != null) {
            if (set) {
                mNrmVideoView.setOnFullscreenListener(this);
                mNrmVideoView.setOnPlayListener(this);
                mNrmVideoView.setOnPauseListener(this);
            } else {
                mNrmVideoView.setOnFullscreenListener(null);
                mNrmVideoView.setOnPlayListener(null);
                mNrmVideoView.setOnPauseListener(null);
            }
        }
    }

    @Override
    protected void onPause() {
        // Listeners are cleared on every pause, so the view reports play and pause only while this
        // activity is in the foreground.
        setListener(false);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Unregistering first means no state event can reach the handler while the player is being
        // released and unbound.
        EventBus.getDefault().unregister(this);
        // The player is released only while it holds this screen's media, so another menu's
        // playback goes on. The binding made in onCreate is undone whether or not it connected.
        if (mPlayerService != null && mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()) {
            mPlayerService.release();
        }
        unbindService(this);
        super.onDestroy();
    }

    /**
     * A null message falls back to the text Error; finish also closes the activity after the
     * toast.
     */
    private void showError(String error, boolean finish) {
        Toast.makeText(this, error == null ? "Error" : error, Toast.LENGTH_LONG).show();
        if (finish) {
            finish();
        }
    }

}
