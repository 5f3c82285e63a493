/*
 * Fragment hosting a CustomFullScreenVideoView inflated from a layout. onViewCreated binds the
 * view, turns on autoplay and then asks a hosting VideoActivity to load the player. From that
 * point on, load, the playback calls and the listener setters can be used, because videoView is
 * null until then. load resets the view before setting a new URI, and the listener setters pass
 * their listeners straight through to the view.
 */
package com.lanrarix.nrm.view;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.VideoActivity;

import java.io.IOException;

public class NRMVideoView extends Fragment {

    CustomFullScreenVideoView videoView;
    String url;

    public NRMVideoView() {
    }

    public static NRMVideoView newInstance() {
        return new NRMVideoView();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.nrm_video_view, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        videoView = view.findViewById(R.id.nrm_video);
        videoView.setActivity(getActivity());
        videoView.setShouldAutoplay(true);
        Activity activity = getActivity();
        // The callback runs only when the host is a VideoActivity; any other host has to call load
        // itself after this method returns.
        if (activity instanceof VideoActivity) {
            ((VideoActivity) activity).loadNrmPlayer();
        }
    }

    public void load(String url) {
        this.url = url;
        try {
            // reset runs before the new URI is set, so each load starts from the view's reset
            // state; an IOException only prints the stack trace, while url has already been
            // updated.
            videoView.reset();
            videoView.setVideoURI(Uri.parse(url));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void setFullscreen(boolean isFullScreen, boolean isLandscape) {
        videoView.setFullscreen(isFullScreen);

    }

    public void stop() {
        videoView.stop();
    }

    public void pause() {
        videoView.pause();
    }

    public FullscreenVideoView.State getState() {
        return videoView.getCurrentState();
    }

    public void setOnFullscreenListener(CustomFullScreenVideoView.OnFullscreenListener onFullScreenChanged) {
        videoView.setOnFullScreenChanged(onFullScreenChanged);
    }

    public void setOnPlayListener(CustomFullScreenVideoView.OnPlayListener onPlayListener) {
        videoView.setOnPlayListener(onPlayListener);
    }

    public void setOnPauseListener(CustomFullScreenVideoView.OnPauseListener onPauseListener) {
        videoView.setOnPauseListener(onPauseListener);
    }

    public enum PlayerState {
        BUFFERING,
        PLAYING,
        IDLE,
        PAUSED
    }
}
