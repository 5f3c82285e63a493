/*
 * Extends the library's fullscreen video layout so outside code can observe playback and
 * fullscreen changes. start, pause and stop each notify their listener before handing control to
 * the superclass, while setFullscreen notifies only after the superclass has switched modes. Each
 * listener slot holds a single callback, so setting one replaces the previous one, and a null
 * listener is skipped. stop reports through the pause listener, so there is no separate stop
 * callback.
 */
package com.lanrarix.nrm.view;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rtoshiro.view.video.FullscreenVideoLayout;

public class CustomFullScreenVideoView extends FullscreenVideoLayout {



    public CustomFullScreenVideoView(Context context) {
        super(context);
    }

    public CustomFullScreenVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFullScreenVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    protected OnPlayListener onPlayListener;

    @Override
    public void start() throws IllegalStateException {
        // The callback runs before super.start(), so it sees the player still in its prior state,
        // and it has already run if start then throws IllegalStateException.
        if (onPlayListener != null) {
            onPlayListener.onPlay(NRMVideoView.PlayerState.PAUSED);
        }
        super.start();
    }

    protected OnPauseListener onPauseListener;

    @Override
    public void pause() throws IllegalStateException {
        if (onPauseListener != null) {
            onPauseListener.onPause(NRMVideoView.PlayerState.PLAYING);
        }
        super.pause();
    }

    @Override
    public void stop() throws IllegalStateException {
        // Stop reuses the pause listener, so this call alone does not tell a listener whether
        // playback was stopped or paused.
        if (onPauseListener != null) {
            onPauseListener.onPause(NRMVideoView.PlayerState.PLAYING);
        }
        super.stop();
    }

    protected OnFullscreenListener onFullScreenChanged;

    @Override
    public void setFullscreen(boolean fullscreen) throws RuntimeException {
        super.setFullscreen(fullscreen);
        if (onFullScreenChanged != null)
            onFullScreenChanged.onFullscreen(fullscreen);
    }

    public void setOnFullScreenChanged(CustomFullScreenVideoView.OnFullscreenListener onFullScreenChanged) {
        this.onFullScreenChanged = onFullScreenChanged;
    }

    public void setOnPlayListener(OnPlayListener onPlayListener) {
        this.onPlayListener = onPlayListener;
    }

    public void setOnPauseListener(OnPauseListener onPauseListener) {
        this.onPauseListener = onPauseListener;
    }


    public interface OnFullscreenListener {
        void onFullscreen(boolean isFullScreen);
    }

    public interface OnPlayListener {
        void onPlay(NRMVideoView.PlayerState state);
    }

    public interface OnPauseListener {
        void onPause(NRMVideoView.PlayerState state);
    }

}
