/*
 * Lets a logged-in user with audio-recording permission send a message to the station in one of
 * three modes, picked by tab: plain text, a recorded voice note, or a song request with a voice
 * note. Login and permission are checked in turn first, and only then are the form views and tabs
 * wired. Recording and playback go through the shared player service: taps build a media
 * description, and player state events run the service through prepare and play and update the
 * record and play controls. Sending audio is a chain of two requests: the recorded file is
 * Base64-uploaded, and the returned file id then goes into the message post.
 */
package com.lanrarix.nrm.fragment;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdSize;
import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.base.PlayerFragment;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.SaveFile;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService.PlayerStates;
import com.lanrarix.nrm.service.PlayerService.PlayerTypes;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.skyfishjy.library.RippleBackground;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the tab, click and text listeners itself, so each callback below uses the selected
 * tab position to decide which mode it serves.
 */
public class BuzonEstacionFragment extends PlayerFragment implements
        TabLayout.OnTabSelectedListener, View.OnClickListener, TextWatcher {

    //region CONSTANTS
    private static final int PERMISSION_RECORD_CODE = 0;
    /**
     * Tags the file-upload request; a text-only send also calls onResponse with this code
     * directly. It has the same value as PERMISSION_RECORD_CODE, but the two arrive through
     * different callbacks.
     */
    private static final int IMAGE_REQUEST_CODE = 0;
    /**
     * Tags the final message post, whose reply onResponse reads as a JSON string.
     */
    private static final int DATA_REQUEST_CODE = 1;
    //endregion

    //region COMPONENTS
    private EditText mMessage, mHeaderSong;
    /**
     * mTextCounter, mTitle and the views below them are looked up in setupComponents, except
     * mDuration, which is looked up in onCreateView.
     */
    private TextView mTextCounter, mDuration, mTitle;
    private Button mSend, mCancel;
    private RippleBackground mRippleBackground;
    private TabLayout mTabLayout;
    private AppCompatSeekBar mSeekBar;
    //endregion

    //region VARIABLES
    private boolean mIsRecording, mIsPlaying;
    /**
     * Full path of the temporary recording, set by checkForAudioDir; recording writes to it,
     * playback reads it, and encodeAudio uploads it.
     */
    private String mFileName;
    /**
     * Drives mSeekBarUpdater on the main thread; removing all its callbacks is how the updater is
     * stopped.
     */
    private Handler mHandler;
    private SharedPreferences mUserPreferences;
    //endregion

    //region LISTENERS
    private final Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // Converts the service position in milliseconds to mm:ss, e.g. 75500 ms gives 75 s,
            // which is minute 1, second 15, shown as "01:15".
            int actual = mPlayerService.getCurrentPosition();
            int minutes = (actual / 1000) / 60;
            int seconds = (actual / 1000) % 60;
            mDuration.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            mSeekBar.setProgress(actual);
            // Re-posts itself every second until a stop, completion or error event removes the
            // callbacks.
            mHandler.postDelayed(this, 1000);
        }
    };
    //endregion

    //region STATICS
    public static Fragment newInstance(Bundle params) {
        // The TITLE_KEY in these arguments becomes the toolbar title in onCreateView, with a
        // string resource as fallback.
        Fragment fragment = new BuzonEstacionFragment();
        fragment.setArguments(params);

        return fragment;
    }
    //endregion

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((ToolbarActivity) getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", getString(R.string.dedica_una_cancion_toolbar_title)));
        // The layout must be inflated before setupAd, which places the ad inside a container from
        // this view.
        mFragmentView = inflater.inflate(R.layout.buzon_estacion_fragment, container, false);

        setupAd();

        // Tags this fragment's player info with its menu id, so state events and service state can
        // be matched to this screen through getActualMenu.
        mPlayerInfo = new PlayerInfo(MenuUtils.MENU_DEDICA_UNA_CANCION_ID);
        mUserPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        mFragmentView.findViewById(R.id.buzon_estacion_preview_container).setBackgroundColor(Configuration.mPrimaryColor);

        // The handler, seek bar and duration label are set up before the login check because state
        // events from other menus reset them even when setupComponents has not run.
        mHandler = new Handler();
        mRippleBackground = mFragmentView.findViewById(R.id.ripple_background);
        mSeekBar = mFragmentView.findViewById(R.id.buzon_estacion_voice_progress);
        mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mDuration = mFragmentView.findViewById(R.id.buzon_estacion_voice_duration);

        // The form views stay unwired until this check finds the user logged in and recording
        // allowed.
        verifyLoginState();

        return mFragmentView;
    }

    //region UTIL METHODS
    private void setupAd() {
        // Pins a small ad to the top right of the container, with half margins on the top and
        // right.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(0, getResources().getDimensionPixelSize(R.dimen.activity_half_vertical_margin), getResources().getDimensionPixelSize(R.dimen.activity_half_horizontal_margin), 0);
        AdUtil.addPublisherAdView((ViewGroup) mFragmentView.findViewById(R.id.buzon_container), layoutParams, "AD_ESTACION_PARAM_KEY", new AdSize[]{new AdSize(120, 20)});
    }

    /**
     * Opens login and waits for its result under PERMISSION_RECORD_CODE; onActivityResult checks
     * the login again when it succeeds.
     */
    public void showLogin() {
        startActivityForResult(new Intent(getContext(), LoginActivity.class), PERMISSION_RECORD_CODE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancelled login a toast is shown, and inside HomeActivity the fragment is also left
        // through a back press.
        if (requestCode == PERMISSION_RECORD_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                verifyLoginState();
            } else {
                Toast.makeText(getActivity(), "Debes iniciar sesión.", Toast.LENGTH_SHORT).show();
                if (getActivity() instanceof HomeActivity) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    private void verifyLoginState()
    {
        // Login comes first: a user who is not logged in goes to the login screen, and the
        // permission is only requested after a successful login.
        if(mUserPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false))
        {
            // When the permission is already granted the form is wired at once; otherwise
            // onRequestPermissionsResult wires it after the user grants it.
            if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
                setupComponents();
            } else {
                requestPermissions(new String[] {Manifest.permission.RECORD_AUDIO}, PERMISSION_RECORD_CODE);
            }
        }
        else
        {
            showLogin();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array, as on an interrupted request, is treated like a denial.
        if (requestCode == PERMISSION_RECORD_CODE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setupComponents();
            } else {
                Toast.makeText(getActivity(), "Debes otorgar permisos para grabar audio.", Toast.LENGTH_SHORT).show();
                if (getActivity() instanceof HomeActivity) {
                    getActivity().onBackPressed();
                }
            }
        }
    }

    /**
     * Runs only once login and the recording permission are both confirmed; resetSection and the
     * click handlers rely on the views looked up here.
     */
    public void setupComponents() {
        mTitle = mFragmentView.findViewById(R.id.buzon_title);
        mHeaderSong = mFragmentView.findViewById(R.id.buzon_header_song);
        mMessage = mFragmentView.findViewById(R.id.buzon_estacion_message);
        Configuration.setupView(getContext(), mMessage, Color.DKGRAY);
        mTextCounter = mFragmentView.findViewById(R.id.buzon_estacion_message_word_count);

        mSend = mFragmentView.findViewById(R.id.buzon_estacion_send);
        mSend.setOnClickListener(this);
        Configuration.setupButton(getContext(), mSend);

        mCancel = mFragmentView.findViewById(R.id.buzon_estacion_cancel);
        mCancel.setOnClickListener(this);
        Configuration.setupButton(getContext(), mCancel);

        mFragmentView.findViewById(R.id.buzon_estacion_record).setOnClickListener(this);
        ((ImageView)mFragmentView.findViewById(R.id.buzon_estacion_record)).setColorFilter(Configuration.mPrimaryColor);

        mFragmentView.findViewById(R.id.buzon_estacion_voice_play).setOnClickListener(this);

        // Resolves the recording path before any record or play tap can use mFileName.
        checkForAudioDir();

        mTabLayout = mFragmentView.findViewById(R.id.buzon_tablayout);

        int[] icons = new int[]{R.drawable.ic_message, R.drawable.ic_audio, R.drawable.ic_song};

        // Builds one custom tab per icon, so positions 0, 1 and 2 are message, voice note and
        // song; resetSection and onClick switch on these positions. Every tab starts dimmed at
        // half alpha.
        for (int i = 0; i < icons.length; ++i) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.buzon_estacion_tablayout_item, null);
            ImageView imageView = view.findViewById(R.id.icon);
            imageView.setImageResource(icons[i]);
            view.setAlpha(0.5f);
            TabLayout.Tab tab = mTabLayout
                    .newTab()
                    .setCustomView(view);

            mTabLayout.addTab(tab);
        }

        // The listener is added after the tabs, so the automatic selection of the first added tab
        // does not reach it; the direct call below applies the initial tab's state.
        mTabLayout.addOnTabSelectedListener(this);

        onTabSelected(mTabLayout.getTabAt(0));
    }

    /**
     * Prefers the external cache when storage is mounted and the directory exists, and otherwise
     * falls back to the internal cache, so the path is always set. Example: an external cache at
     * /x/cache gives /x/cache/audiotemp.mp3.
     */
    private void checkForAudioDir() {
        AppCompatActivity activity = (AppCompatActivity) getActivity();
        if (Environment.getExternalStorageState().contentEquals(Environment.MEDIA_MOUNTED)) {
            File extDir = activity.getExternalCacheDir();
            if (extDir != null) {
                mFileName = extDir.getAbsolutePath();
            } else {
                mFileName = activity.getCacheDir().getAbsolutePath();
            }
        } else {
            mFileName = activity.getCacheDir().getAbsolutePath();
        }

        // The same file name is reused, so each new recording replaces the previous one.
        mFileName += "/audiotemp.mp3";
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Full alpha marks the selected tab; onTabUnselected dims it again.
        tab.getCustomView().setAlpha(1f);
        resetSection();
    }

    /**
     * Clears the form and hides the recorded-voice controls and the cancel button, then shows the
     * inputs for the selected tab. The cancel button and a successful send also call this.
     */
    public void resetSection()
    {
        mHeaderSong.setText("");
        mMessage.setText("");
        mCancel.setVisibility(View.GONE);
        mFragmentView.findViewById(R.id.buzon_estacion_voice_container).setVisibility(View.GONE);

        // Also restores the record icon and stops the ripple, in case a recording view was
        // showing.
        mIsRecording = false;
        showRecordingAnimation(mIsRecording);

        // Only tab 0 shows the text box with its counter and the send button. Tabs 1 and 2 show
        // the recorder and keep send hidden until a recording stops; tab 2 also shows the song
        // field.
        switch (mTabLayout.getSelectedTabPosition()) {
            case 0:
                mTitle.setText("Escribe un mensaje");
                mHeaderSong.setVisibility(View.INVISIBLE);
                // The counter listener is attached only for the text tab and removed for the
                // others.
                mMessage.addTextChangedListener(this);
                mFragmentView.findViewById(R.id.buzon_estacion_message_container).setVisibility(View.VISIBLE);
                mFragmentView.findViewById(R.id.buzon_estacion_audio_container).setVisibility(View.GONE);
                mSend.setVisibility(View.VISIBLE);
                break;
            case 1:
                mTitle.setText("Envía un mensaje de voz");
                mHeaderSong.setVisibility(View.INVISIBLE);
                mMessage.removeTextChangedListener(this);
                mFragmentView.findViewById(R.id.buzon_estacion_message_container).setVisibility(View.GONE);
                mFragmentView.findViewById(R.id.buzon_estacion_audio_container).setVisibility(View.VISIBLE);
                mSend.setVisibility(View.GONE);
                break;
            case 2:
                mTitle.setText("Dedica una canción");
                mHeaderSong.setVisibility(View.VISIBLE);
                mMessage.removeTextChangedListener(this);
                mFragmentView.findViewById(R.id.buzon_estacion_message_container).setVisibility(View.GONE);
                mFragmentView.findViewById(R.id.buzon_estacion_audio_container).setVisibility(View.VISIBLE);
                mSend.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        tab.getCustomView().setAlpha(0.5f);
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Shows the current length against the 600 limit, e.g. 42 characters gives "(42,600)".
        mTextCounter.setText("(" + s.length() + ",600)");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buzon_estacion_send:
                // Text sends skip the upload step and go straight to onResponse with no file
                // response; voice and song sends upload the recording first.
                switch (mTabLayout.getSelectedTabPosition())
                {
                    case 0:
                        onResponse(IMAGE_REQUEST_CODE, null);
                        break;
                    case 1:
                        encodeAudio();
                        break;
                    case 2:
                        encodeAudio();
                        break;
                }
                break;
            case R.id.buzon_estacion_cancel:
                resetSection();
                break;
            case R.id.buzon_estacion_record:
                onClickRecord();
                break;
            case R.id.buzon_estacion_voice_play:
                onClickPlay();
                break;
        }
    }

    /**
     * If the service is missing or serves another menu, a new recording starts. If it already
     * holds this menu's recorder, a released recorder starts again and a running one is stopped
     * and released; in any other recorder state the tap does nothing.
     */
    private void onClickRecord() {
        // A bound service that is playing this screen's recording rather than recording also ends
        // in a new recording.
        if (mPlayerService == null || mPlayerInfo.getActualMenu() != mPlayerService.getActualPlayerInfo().getActualMenu()) {
            setupMedia(true);
        } else {
            if (mPlayerService.getActualPlayerInfo().getPlayerType() == PlayerTypes.RECORD) {
                if (mPlayerService.getActualPlayerInfo().getPlayerState() == PlayerStates.RELEASED) {
                    setupMedia(true);
                } else if (mPlayerService.getActualPlayerInfo().getPlayerState() == PlayerStates.PLAYING) {
                    // Stopping the recorder makes the service report a stopped state, which
                    // onPlayerStateChanged turns into the recorded-voice view with send and
                    // cancel.
                    mPlayerService.stop();
                    mPlayerService.release();
                }
            } else {
                setupMedia(true);
            }
        }
    }

    /**
     * Toggles playback of the recorded file: a stopped player of this menu resumes with play, a
     * playing one stops, and every other case loads the file again through setupMedia.
     */
    private void onClickPlay() {
        if (mPlayerService == null || mPlayerInfo.getActualMenu() != mPlayerService.getActualPlayerInfo().getActualMenu()) {
            setupMedia(false);
        } else {
            if (mPlayerService.getActualPlayerInfo().getPlayerType() == PlayerTypes.LOCAL_AUDIO) {
                // STOPPED resumes without preparing again because the media is still loaded in the
                // service.
                if (mPlayerService.getActualPlayerInfo().getPlayerState() == PlayerStates.STOPPED) {
                    mPlayerService.play();
                } else if (mPlayerService.getActualPlayerInfo().getPlayerState() == PlayerStates.PLAYING) {
                    mPlayerService.stop();
                } else {
                    setupMedia(false);
                }
            } else {
                setupMedia(false);
            }
        }
    }

    /**
     * Builds the media for the temp file, named for recording or playback, and sets the player
     * type that onPlayerStateChanged later uses to pick its branch.
     */
    private void setupMedia(boolean isRecording) {
        Media media = new Media();
        if (isRecording) {
            media.setNombreRecurso("Grabando audio...");
            mPlayerInfo.setPlayerType(PlayerTypes.RECORD);
        } else {
            media.setNombreRecurso("Grabación de audio");
            mPlayerInfo.setPlayerType(PlayerTypes.LOCAL_AUDIO);

        }
        media.setRutaRecurso(mFileName);
        media.setExtensionRecurso(".mp3");
        // Starts as a fixed value; for playback the PREPARED event replaces it with the duration
        // the service reports.
        media.setDuracion(20000);
        media.setLoop(false);

        mPlayerInfo.setMedia(media);

        // Hands the media to the service. The following state events run INITIALIZED, then
        // prepare, then PREPARED, then play. Without a bound service the tap waits for one.
        if (mPlayerService != null)
            mPlayerService.setMedia(mPlayerInfo);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Events for another menu, or arriving with no service, only reset the controls; this
        // screen's stored state is left unchanged in that case.
        if (mPlayerService == null || mPlayerInfo.getActualMenu() != playerInfo.getActualMenu()) {
            showRecordingAnimation(false);
            showPlayingAnimation(false);
            mHandler.removeCallbacksAndMessages(null);
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            mDuration.setText(R.string.time_default);
        } else {
            // Recorder events drive the recording controls; the other branch handles playback of
            // the recorded file.
            if (playerInfo.getPlayerType() == PlayerTypes.RECORD) {
                switch (playerInfo.getPlayerState()) {
                    case STOPPED:
                    case PAUSED:
                    case COMPLETED:
                        // A stopped, paused or completed recording swaps the recorder for the
                        // playback controls and shows both send and cancel, which is the only way
                        // send becomes visible on tabs 1 and 2.
                        mFragmentView.findViewById(R.id.buzon_estacion_message_container).setVisibility(View.GONE);
                        mFragmentView.findViewById(R.id.buzon_estacion_audio_container).setVisibility(View.GONE);
                        mFragmentView.findViewById(R.id.buzon_estacion_voice_container).setVisibility(View.VISIBLE);
                        mSend.setVisibility(View.VISIBLE);
                        mCancel.setVisibility(View.VISIBLE);
                        showRecordingAnimation(false);
                        break;
                    case PLAYING:
                        showRecordingAnimation(true);
                        break;
                    case PREPARED:
                        // Each lifecycle step is taken only after the previous one is reported, so
                        // INITIALIZED triggers prepare and PREPARED triggers play.
                        mPlayerService.play();
                        break;
                    case INITIALIZED:
                        mPlayerService.prepare();
                        break;
                    case ERROR:
                    case RELEASED:
                        showRecordingAnimation(false);
                        break;
                }
            } else {
                // Playback events drive the seek bar and the play icon.
                switch (playerInfo.getPlayerState()) {
                    case PLAYING:
                        // Starts the once-a-second seek bar refresh.
                        mHandler.post(mSeekBarUpdater);
                        showPlayingAnimation(true);
                        break;
                    case PREPARED:
                        // Copies the prepared duration into this fragment's media and uses it as
                        // the seek bar maximum, so progress in milliseconds fills the bar.
                        int duration = playerInfo.getMedia().getDuracion();
                        mPlayerInfo.getMedia().setDuracion(duration);
                        mSeekBar.setMax(duration);
                        mPlayerService.play();
                        break;
                    case STOPPED:
                    case COMPLETED:
                    case ERROR:
                        // Ends the refresh loop and returns the seek bar and label to their idle
                        // values.
                        mHandler.removeCallbacksAndMessages(null);
                        showPlayingAnimation(false);
                        mSeekBar.setEnabled(false);
                        mSeekBar.setProgress(0);
                        mDuration.setText(R.string.time_default);
                        break;
                    case INITIALIZED:
                        mPlayerService.prepare();
                        break;
                }
            }

            // Records the latest state for this menu in this fragment's player info.
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        }
    }

    /**
     * The record button doubles as stop while recording, with the ripple shown around it.
     */
    public void showRecordingAnimation(boolean isRecording) {
        ImageView recordImage = mFragmentView.findViewById(R.id.buzon_estacion_record);
        if (isRecording) {
            recordImage.setImageResource(R.drawable.ic_stop);
            mRippleBackground.startRippleAnimation();
        } else {
            recordImage.setImageResource(R.drawable.ic_audio);
            if (mRippleBackground != null && mRippleBackground.isRippleAnimationRunning()) {
                mRippleBackground.stopRippleAnimation();
            }
        }
    }

    /**
     * The play button shows a stop icon while playing and a play icon otherwise.
     */
    public void showPlayingAnimation(boolean isPlaying) {
        ImageView playImage = mFragmentView.findViewById(R.id.buzon_estacion_voice_play);
        if (isPlaying) {
            playImage.setImageResource(R.drawable.ic_stop);
        } else {
            playImage.setImageResource(R.drawable.ic_play);
        }
    }

    @Override
    public void onPause() {
        // Stops and releases the service when it belongs to this menu, so recording or playback
        // does not continue after the screen pauses.
        if (mPlayerService != null && mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu()) {
            mPlayerService.stop();
            mPlayerService.release();
        }
        super.onPause();
    }

    //region NETWORK METHODS

    public void makeBuzonRequest(String message, String nombre, String apellido, String cancion, String audio, String numero, String correo, String uid)
    {
        // Every field is sent as a string in a JSON body; empty strings stand in for absent values
        // such as the file id on text sends.
        HashMap<String, String> params = new HashMap<>();
        params.put("mensaje", message);
        params.put("nombre", nombre);
        params.put("apellidos", apellido);
        params.put("cancion", cancion);
        params.put("audio", audio);
        params.put("numero", numero);
        params.put("correo", correo);
        params.put("uid", uid);

        // The reply is parsed as text and returned to onResponse under DATA_REQUEST_CODE, where it
        // is read as JSON.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, DATA_REQUEST_CODE, String.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_BUZON_ESTACION, "", new JSONObject(params).toString());

        mRequestQueue.add(receiver);
    }

    /**
     * Reads the whole recording into memory and Base64-encodes it, then starts the upload. If
     * anything throws, such as a missing file, the stack trace is printed and no upload starts.
     */
    public void encodeAudio()
    {
        try {
            ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
            FileInputStream fileInputStream = new FileInputStream(new File(mFileName));
            // The file is read in 40000-byte chunks until read returns -1; each chunk writes only
            // the bytes actually read.
            byte[] buffer = new byte[40000];

            while (true) {
                int len = fileInputStream.read(buffer);
                {
                    if (-1 == len) break;
                }
                byteBuffer.write(buffer, 0, len);
            }
            // Base64.DEFAULT inserts line breaks into the encoded text.
            String data = Base64.encodeToString(byteBuffer.toByteArray(), Base64.DEFAULT);
            fileInputStream.close();
            // Begins the two-step send; the upload reply comes back to onResponse under
            // IMAGE_REQUEST_CODE.
            sendImage(data);
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void sendImage(String imagen64)
    {
        // Uploads the encoded file, and its reply is parsed into a SaveFile whose id becomes the
        // audio field of the message post.
        HashMap<String, String> params = new HashMap<>();
        params.put("base64", imagen64);
        // Builds a file name from the user's uid and the current time in milliseconds, e.g. uid 7
        // at time 1000 gives buzon_7_1000.mp3.
        params.put("nombre", String.format("buzon_%s_%s.mp3", getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getString("uid", ""), Calendar.getInstance().getTimeInMillis()));

        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.OBJECT, IMAGE_REQUEST_CODE, SaveFile.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_SAVE_FILE, "", new JSONObject(params).toString());

        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        // The send is a chain: this branch posts the message once the upload step has finished (or
        // immediately for text), and the DATA branch reports the post's outcome.
        if(requestCode == IMAGE_REQUEST_CODE)
        {
            SharedPreferences preferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

            String msg = mMessage.getText().toString();
            String nombre = preferences.getString("field_nombre", "");
            String apellidos = preferences.getString("field_apellido", "");
            String mail = preferences.getString("mail", "");
            String uid = preferences.getString("uid", "");
            String numero = preferences.getString("field_numero", "");
            String cancion = mHeaderSong.getText().toString();
            // A null response, which happens for text sends, leaves the audio file id empty.
            String audioSaveFile = response != null ? ((SaveFile)response).getFid() : "";

            // An empty message is refused only on the text tab; voice and song sends may go out
            // without text.
            if(mTabLayout.getSelectedTabPosition() == 0)
            {
                if(msg.isEmpty())
                {
                    Toast.makeText(getContext(), "Debes ingresar un mensaje", Toast.LENGTH_SHORT).show();
                }
                else
                {
                    makeBuzonRequest(msg, nombre, apellidos, cancion, audioSaveFile, numero, mail, uid);
                }
            }
            else
            {
                // Sends the song name too; on the voice tab it is the cleared, hidden field, so it
                // goes out empty.
                makeBuzonRequest(msg, nombre, apellidos, cancion, audioSaveFile, numero, mail, uid);
            }
        }
        else if(requestCode == DATA_REQUEST_CODE)
        {
            try {
                // A reply that is not a JSON object lands in the catch and shows the same error
                // dialog as a failure.
                JSONObject parser = new JSONObject((String)response);
                // Success is decided only by whether the reply has a success key.
                if(parser.has("success"))
                {
                    VoteDialog dialog = VoteDialog.newInstance("¡Felicidades!", "Tu mensaje ha sido enviado con éxito mantente pendiente para escucharlo.\n\n¡Muchas gracias!");
                    dialog.setCancelable(true);
                    dialog.show(getChildFragmentManager(), "VoteDialog");

                    // Clears the form after a confirmed send so the same message is not sent again
                    // by accident.
                    resetSection();
                }
                else
                {
                    VoteDialog dialog = VoteDialog.newInstance(getString(R.string.error_title), "Por el momento no fué posible enviar tu mensaje, intenta más tarde.\n\n¡Muchas gracias!");
                    dialog.setCancelable(true);
                    dialog.show(getChildFragmentManager(), "VoteDialog");
                }

            } catch (JSONException e) {
                // Treats an unparseable reply like a failed send.
                e.printStackTrace();
                VoteDialog dialog = VoteDialog.newInstance(getString(R.string.error_title), "Por el momento no fué posible enviar tu mensaje, intenta más tarde.\n\n¡Muchas gracias!");
                dialog.setCancelable(true);
                dialog.show(getChildFragmentManager(), "VoteDialog");
            }
        }
    }

    //endregion

    //endregion

}
