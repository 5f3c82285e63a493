/*
 * Shows video categories as tabs above a list, and plays the chosen video either in an embedded
 * YouTube player or in an NRMVideoView child fragment. onCreateView builds the list and a
 * PlayerInfo and then calls onRefresh. The server response arrives in onResponse, which builds the
 * tabs, and selecting a tab fills the list and cues its first video through setupVideo and
 * playVideo. Landscape rotation switches to fullscreen and portrait leaves it. Play and pause
 * events from the video view are forwarded to the shared PlayerService, and the service's EventBus
 * state changes are mirrored back onto the view.
 */
package com.lanrarix.nrm.fragment;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.rtoshiro.view.video.FullscreenVideoView;
import com.google.android.material.tabs.TabLayout;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerSupportFragment;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.adapter.VideosAdapter;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.model.wrapper.VideosWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.view.CustomFullScreenVideoView;
import com.lanrarix.nrm.view.NRMVideoView;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class VideosFragment extends NRMFragment
    implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener,
    YouTubePlayer.OnInitializedListener, YouTubePlayer.OnFullscreenListener,
    HomeActivity.OnBackPressedChangedListener, VideosAdapter.OnVideoShareListener,
    CustomFullScreenVideoView.OnFullscreenListener, CustomFullScreenVideoView.OnPlayListener,
    CustomFullScreenVideoView.OnPauseListener {

    /**
     * Tag passed to Receiver; onResponse only handles responses carrying this code.
     */
    private final int              REQUEST_CODE                = 0;
    /**
     * Request code for the YouTube error dialog shown when initialization fails with a recoverable
     * error.
     */
    private final int              YOUTUBE_FAILURE_REQUEST_CODE = 1;
    private       VideosAdapter    mAdapter;
    private       Handler          mHandler;
    private       HomeActivity     mActivity;
    private       String           mUrl;
    private       Video            mVideo;
    /**
     * When true, playVideo only cues the next YouTube video instead of loading it, then clears the
     * flag; onTabSelected sets it for each tab's first video.
     */
    private boolean mIsFirstTime;

    private ArrayList<VideosWrapper> mVideosWrappers;

    /**
     * Set by onInitializationSuccess and cleared when a non-YouTube video is set up, so at most
     * one of this and mNrmVideoView is in use after setupVideo.
     */
    private YouTubePlayer mYouTubePlayer;

    private NRMVideoView mNrmVideoView;

    public VideosFragment() {
    }

    /**
     * The bundle may carry "TITLE_KEY", which onCreateView uses as the toolbar title, falling back
     * to "Videos".
     */
    public static VideosFragment newInstance(Bundle bundle) {

        VideosFragment fragment = new VideosFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((ToolbarActivity) getActivity()).
            setToolbarTitle(getArguments().getString("TITLE_KEY", "Videos"));
        mActivity = ((HomeActivity) getActivity());
        mFragmentView = inflater.inflate(R.layout.videos_fragment, container, false);
        mAdapter = new VideosAdapter(getContext());
        mAdapter.setOnClickListener(this);
        mAdapter.setOnVideoShareListener(this);
        RecyclerView videosList = mFragmentView.findViewById(R.id.videos_list);
        videosList.setLayoutManager(new LinearLayoutManager(getContext()));
        videosList.setAdapter(mAdapter);
        // Identifies this screen to PlayerService by the videos menu id; onPause, onPlay and
        // onPlayerStateChanged compare menu ids to act only on playback that belongs here.
        mPlayerInfo = new PlayerInfo(MenuUtils.MENU_VIDEOS_ID, PlayerService.PlayerTypes.VIDEO);
        Media media = new Media();
        media.setNombreRecurso(getString(R.string.app_name));
        media.setRutaRecurso("Video");
        media.setExtensionRecurso("");
        mPlayerInfo.setMedia(media);
        // Created on the main thread during view creation; it runs the delayed orientation
        // restorer.
        mHandler = new Handler();
        onRefresh();
        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // GET request whose result is parsed as an array of VideosWrapper and delivered to
        // onResponse with REQUEST_CODE.
        new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE,
            VideosWrapper.class, "Cargando")
            .execute(ConstantsUtil.URL_VIDEOS, "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the video view listeners removed in onPause, and lets the sensor pick
        // orientation again after onPause locked portrait.
        setListener(true);
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Reads the current configuration rather than newConfig; landscape enters fullscreen and
        // portrait leaves it.
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE)
            setFullScreen(true);
        else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            setFullScreen(false);
            // After one second, returns control to the sensor so the user can rotate into
            // landscape again after the portrait lock applied when fullscreen ends.
            mHandler.postDelayed(mOrientationRestorer, 1000);
        }
    }

    // Restores sensor-driven orientation after leaving fullscreen
    private final Runnable mOrientationRestorer = new Runnable() {
        @Override
        public void run() {
            // Skips the call if the fragment has lost its activity or the activity is finishing by
            // the time the delay ends.
            if (mActivity != null && !mActivity.isFinishing())
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
        }
    };

    /**
     * Hides the toolbar, locks the drawer closed and hides the audio control in fullscreen, and
     * reverses all three otherwise; the NRMVideoView takes precedence over the YouTube player when
     * both references exist.
     */
    private void setFullScreen(boolean isFullScreen) {
        if (mActivity.getToolbar() != null)
            mActivity.getToolbar().setVisibility(isFullScreen ? View.GONE : View.VISIBLE);
        if (mNrmVideoView != null)
            mNrmVideoView.setFullscreen(isFullScreen, true);
        else if (mYouTubePlayer != null)
            mYouTubePlayer.setFullscreen(isFullScreen);
        if (mActivity.getDrawerLayout() != null)
            mActivity.getDrawerLayout().
                setDrawerLockMode(isFullScreen ? DrawerLayout.LOCK_MODE_LOCKED_CLOSED :
                    DrawerLayout.LOCK_MODE_UNLOCKED);
        if (mActivity != null)
            mActivity.showAudioControl(!isFullScreen);
    }

    @Override
    public void onPause() {
        // Locks portrait and leaves fullscreen so the screen is not left rotated or without its
        // toolbar while the fragment is not visible.
        mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setListener(false);
        setFullScreen(false);
        // Cancels a pending restorer so it cannot switch the activity back to sensor orientation
        // after the fragment has paused.
        mHandler.removeCallbacks(mOrientationRestorer);
        if (mPlayerService != null) {
            // Releases the service only when it is currently serving this videos menu, leaving
            // playback started by other screens alone.
            if (mPlayerService.getActualPlayerInfo().getActualMenu() ==
                mPlayerInfo.getActualMenu())
                mPlayerService.release();
        }
        super.onPause();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() instanceof TextView)
            ((TextView) tab.getCustomView()).setAlpha(0.5f);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onResponse(int requestCode, Object response) {
        if (requestCode == REQUEST_CODE) {
            // Unchecked cast of the parsed array; a null or empty result leaves the tabs hidden,
            // which also keeps setupTabLayout from dividing by zero.
            mVideosWrappers = (ArrayList<VideosWrapper>) response;
            if (mVideosWrappers != null && !mVideosWrappers.isEmpty()) {
                setupTabLayout();
            }
        }
    }

    /**
     * Rebuilds all tabs from mVideosWrappers and selects the first, which triggers onTabSelected
     * and so loads that category.
     */
    public void setupTabLayout() {
        TabLayout tabLayout = mFragmentView.findViewById(R.id.tablayout);
        tabLayout.removeAllTabs();
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setVisibility(View.VISIBLE);
        int tabWidth = ViewGroup.LayoutParams.MATCH_PARENT;
        if (getActivity() != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // One or two categories split the screen width and use fixed mode, for example 1080 px
            // over 2 tabs gives 540 px each; three or more get a third of the width each (360 px)
            // and scroll.
            tabWidth = mVideosWrappers.size() <= 2 ?
                (metrics.widthPixels / mVideosWrappers.size()) :
                (metrics.widthPixels / 3);
            tabLayout.setTabMode(mVideosWrappers.size() <= 2 ? TabLayout.MODE_FIXED : TabLayout.MODE_SCROLLABLE);
        }
        mFragmentView.findViewById(R.id.view).setBackgroundColor(com.lanrarix.nrm.configuration.Configuration.mPrimaryColor);
        // With a single category the indicator is hidden (height 0) and this colored view is shown
        // instead of it.
        mFragmentView.findViewById(R.id.view).
            setVisibility(mVideosWrappers.size() == 1 ? View.VISIBLE : View.GONE);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(com.lanrarix.nrm.configuration.Configuration.mPrimaryColor);
        tabLayout.setSelectedTabIndicatorHeight(mVideosWrappers.size() == 1 ?
            0 : FunctionsUtil.convertDpToPixels(3, getContext()));
        for (int i = 0; i < mVideosWrappers.size(); i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView textView = new TextView(getContext());
            ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(tabWidth,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            textView.setLayoutParams(layoutParams);
            textView.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin),
                0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
            textView.setGravity(Gravity.CENTER);
            // Each tab uses its own TextView as the custom view, so tab.setText writes into it
            // through the text1 id; the alpha of 0.5 marks unselected tabs, and onTabSelected
            // raises it to 1.0.
            textView.setId(android.R.id.text1);
            textView.setTextSize(12);
            textView.setTextColor(com.lanrarix.nrm.configuration.Configuration.mPrimaryColor);
            textView.setAlpha(0.5f);
            tab.setCustomView(textView);
            tab.setText(mVideosWrappers.get(i).getCategoria());
            tabLayout.addTab(tab);
        }
        if (mVideosWrappers.size() > 0)
            tabLayout.getTabAt(0).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int position = tab.getPosition();
        // Copies the category's videos so the adapter works on its own list, which onItemClick
        // later reorders.
        ArrayList<Video> videos = new ArrayList<>();
        videos.addAll(mVideosWrappers.get(position).getVideos());
        if (!videos.isEmpty()) {
            Video video = videos.get(0);
            mIsFirstTime = true;
            // The first video becomes mVideo while also staying at position 0 of the list, which
            // the swap in onItemClick relies on.
            setupVideo(video);
        }
        mAdapter.clear();
        mAdapter.addAll(videos);
        ((LinearLayoutManager) ((RecyclerView) mFragmentView.findViewById(R.id.videos_list)).getLayoutManager())
            .scrollToPositionWithOffset(0, 0);
        if (tab.getCustomView() instanceof TextView)
            ((TextView) tab.getCustomView()).setAlpha(1.0f);
    }

    /**
     * A non-empty YouTube link takes precedence over a plain video URL; if neither is set only
     * mVideo changes and the current player stays.
     */
    public void setupVideo(Video video) {
        mVideo = video;
        if (mVideo.getVideoYoutube() != null && !mVideo.getVideoYoutube().isEmpty()) {
            // Detaches listeners from the old NRMVideoView before dropping the reference, so it no
            // longer drives fullscreen or the player service.
            setListener(false);
            mNrmVideoView = null;
            YouTubePlayerSupportFragment existingPlayerFragment = (YouTubePlayerSupportFragment)
                getChildFragmentManager().
                    findFragmentByTag("YouTubePlayerSupportFragment");
            // Reuses the player only if the fragment exists and initialization already finished;
            // otherwise a new fragment is initialized asynchronously and onInitializationSuccess
            // plays mVideo.
            if (existingPlayerFragment != null && mYouTubePlayer != null) {
                playVideo(true, mVideo.getVideoYoutube());
            } else {
                YouTubePlayerSupportFragment playerFragment = YouTubePlayerSupportFragment.newInstance();
                playerFragment.initialize(getString(R.string.google_maps_key), this);
                getChildFragmentManager().beginTransaction().
                    replace(R.id.videos_content, playerFragment, "YouTubePlayerSupportFragment").
                    commitAllowingStateLoss();
            }
        } else if (mVideo.getVideo() != null && !mVideo.getVideo().isEmpty()) {
            mYouTubePlayer = null;
            mNrmVideoView = ((NRMVideoView) getChildFragmentManager().
                findFragmentByTag("NRMVideoView"));
            if (mNrmVideoView != null)
                playVideo(false, mVideo.getVideo());
            else {
                mNrmVideoView = NRMVideoView.newInstance();
                // commitNow attaches the fragment synchronously, so the setFullscreen, setListener
                // and load calls below act on an added fragment.
                getChildFragmentManager().beginTransaction().
                    replace(R.id.videos_content, mNrmVideoView, "NRMVideoView").
                    commitNowAllowingStateLoss();
                mNrmVideoView.setFullscreen(false, true);
                setListener(true);
                playVideo(false, mVideo.getVideo());
            }
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer youTubePlayer, boolean wasRestored) {
        // A restored player is not stored or given a video here, so mYouTubePlayer keeps its
        // earlier value.
        if (!wasRestored) {
            mYouTubePlayer = youTubePlayer;
            youTubePlayer.setOnFullscreenListener(this);
            playVideo(true, mVideo.getVideoYoutube());
        }
    }

    @Override
    public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult youTubeInitializationResult) {
        if (youTubeInitializationResult.isUserRecoverableError()) {
            youTubeInitializationResult.getErrorDialog(getActivity(), YOUTUBE_FAILURE_REQUEST_CODE).show();
        } else {
            Toast.makeText(getContext(), R.string.youtube_unrecoverable_error, Toast.LENGTH_SHORT).show();
        }
    }

    public void playVideo(boolean isYoutubeType, String url) {
        mUrl = url;
        if (isYoutubeType) {
            Uri uri = Uri.parse(url);
            // Takes the id from the v query parameter when present, otherwise from the last path
            // segment; a link ending in /watch?v=abc123 and one ending in /abc123 both yield
            // abc123.
            String videoId = uri.getQueryParameter("v") != null ? uri.getQueryParameter("v") : uri.getLastPathSegment();
            // The first video of a tab is only cued, later ones start playing
            if (mIsFirstTime) {
                mIsFirstTime = false;
                mYouTubePlayer.cueVideo(videoId);
            } else
                mYouTubePlayer.loadVideo(videoId);
        } else
            mNrmVideoView.load(url);
    }

    @Override
    public void onPlay(NRMVideoView.PlayerState playerState) {
        // If the service already holds this menu and is not released, playback resumes; otherwise
        // it receives this screen's PlayerInfo, and the resulting state events step through
        // prepare and play in onPlayerStateChanged.
        if (mPlayerService != null) {
            if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()
                && mPlayerService.getActualPlayerInfo().getPlayerState() != PlayerService.PlayerStates.RELEASED)
                mPlayerService.play();
            else
                mPlayerService.setMedia(mPlayerInfo);
        }
    }

    @Override
    public void onPause(NRMVideoView.PlayerState playerState) {
        if (mPlayerService != null) {
            if (mPlayerService.getActualPlayerInfo().getActualMenu() ==
                mPlayerInfo.getActualMenu())
                mPlayerService.pause();
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        if (mPlayerService != null) {
            if (playerInfo.getActualMenu() == mPlayerInfo.getActualMenu()) {
                switch (playerInfo.getPlayerState()) {
                    case INITIALIZED:
                        mPlayerService.prepare();
                        break;
                    case PREPARED:
                        mPlayerService.play();
                        break;
                    case STOPPED:
                    case PAUSED:
                        // A stopped or paused service pauses the view only if it is actually
                        // playing, while a release pauses it unconditionally.
                        if (mNrmVideoView != null && mNrmVideoView.getState() == FullscreenVideoView.State.STARTED)
                            mNrmVideoView.pause();
                        break;
                    case RELEASED:
                        if (mNrmVideoView != null)
                            mNrmVideoView.pause();
                        break;
                }
                mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Swap the clicked video with the one currently shown at the top
        ArrayList<Video> videos = mAdapter.getList();
        Video video = videos.remove(position);
        videos.add(position, mVideo);
        mAdapter.notifyItemChanged(position);
        videos.remove(0);
        videos.add(0, video);
        mAdapter.notifyItemChanged(0);
        ((LinearLayoutManager) ((RecyclerView) mFragmentView.findViewById(R.id.videos_list)).getLayoutManager())
            .scrollToPositionWithOffset(0, 0);
        setupVideo(video);
    }

    @Override
    public void onFullscreen(boolean fullScreen) {
        // Shared by the YouTube player and the NRMVideoView; entering fullscreen registers this
        // fragment so a back press calls onBackPressedChanged, and leaving removes it and locks
        // portrait.
        if (getActivity() instanceof HomeActivity) {
            HomeActivity activity = (HomeActivity) getActivity();
            if (!fullScreen) {
                activity.setOnBackPressedChangedListener(null);
                activity.executeControlSync(true);
                mActivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.setOnBackPressedChangedListener(this);
                activity.executeControlSync(false);
            }
        }
    }

    @Override
    public void onBackPressedChanged() {
        // Back press while fullscreen leaves fullscreen through the same path as a portrait
        // rotation.
        setFullScreen(false);
    }

    @Override
    public void onVideoShare(String url) {
        // Shares the video link as plain text through a system chooser.
        Intent intent = new Intent(android.content.Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, url);
        startActivity(Intent.createChooser(intent, "Compartir link"));
    }

    /**
     * Applies only to the NRMVideoView; the YouTube player's fullscreen listener is set once in
     * onInitializationSuccess.
     */
    public void setListener(boolean isListen) {
        if (mNrmVideoView != null) {
            if (isListen) {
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
}
