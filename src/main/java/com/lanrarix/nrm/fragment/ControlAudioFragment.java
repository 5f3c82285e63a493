package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.PlayerFragment;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Programacion;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Live-radio bar that PlayerActivity keeps in R.id.player_fragment. It plays and stops this
 * station's stream through PlayerService and shows the programme on air, which it reads from
 * control_reproductor.json while the sync is on and stores under STREAM_TITLE_KEY for the
 * programme screens.
 */
public class ControlAudioFragment extends PlayerFragment implements View.OnClickListener {

    /**
     * The only request this bar makes; onResponse also checks the type of the result.
     */
    private static final int CONTROL_REQUEST_CODE = 0;
    /**
     * How often the programme on air is asked for again while the sync is on.
     */
    private static final long CONTROL_SYNC_TIME = 60000;

    private ImageView mState;
    private ProgressBar mProgress;
    private TextView mProgram;
    /**
     * Main looper, so the updater and the views it touches run on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    // Whether the programme is synced while the bar is shown; executeControlSync sets it.
    private boolean mIsSyncing = true;

    private final Runnable mControlUpdater = new Runnable() {
        @Override
        public void run() {
            makeControlRequest();
            // Reposts itself after each request, so one post gives a request now and another every
            // CONTROL_SYNC_TIME ms until removeCallbacks.
            mHandler.postDelayed(this, CONTROL_SYNC_TIME);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.control_audio_fragment, container, false);

        mState = mFragmentView.findViewById(R.id.control_audio_state);
        mProgress = mFragmentView.findViewById(R.id.control_audio_progress);
        mProgram = mFragmentView.findViewById(R.id.control_audio_program);
        ((TextView) mFragmentView.findViewById(R.id.control_audio_station)).setText(StationsInformation.STATION_NAME[StationsInformation.STEREO_CIEN_ID]);
        mState.setOnClickListener(this);

        // Menu id 50 belongs to the live bar only; the bars of Home and Details share it, so
        // either one shows and stops the stream the other started.
        mPlayerInfo = new PlayerInfo(50, PlayerService.PlayerTypes.STREAM_AUDIO);
        Media media = new Media();
        media.setNombreRecurso(StationsInformation.STATION_NAME[StationsInformation.STEREO_CIEN_ID]);
        media.setRutaRecurso(StationsInformation.STATION_MOUNT[StationsInformation.STEREO_CIEN_ID]);
        media.setExtensionRecurso(StationsInformation.STATION_NAME[StationsInformation.STEREO_CIEN_ID]);
        mPlayerInfo.setMedia(media);

        return mFragmentView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // mIsSyncing starts true, so the first resume starts the sync unless
        // executeControlSync(false) ran before.
        if (mIsSyncing)
            mHandler.post(mControlUpdater);
    }

    @Override
    public void onPause() {
        // Removed before super.onPause so no request goes out while the bar is not shown.
        mHandler.removeCallbacks(mControlUpdater);
        super.onPause();
    }

    /**
     * true asks for the programme on air now and again every minute; false stops asking, e.g.
     * while a video is shown full screen. The choice outlives pause and resume.
     */
    public void executeControlSync(boolean sync) {
        // Removing first keeps two calls with true from posting two updaters, which would double
        // the requests.
        mHandler.removeCallbacks(mControlUpdater);
        mIsSyncing = sync;
        // When not resumed, only the flag changes; onResume posts the updater later.
        if (sync && isResumed())
            mHandler.post(mControlUpdater);
    }

    private void makeControlRequest() {
        // The cast picks the Receiver overload that takes a ProgressBar; null gives this
        // background request no loader.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.OBJECT, CONTROL_REQUEST_CODE, Programacion.class, (ProgressBar) null);
        receiver.execute(ConstantsUtil.URL_AUDIO_CONTROL, "");
        mRequestQueue.add(receiver);
    }

    /**
     * The programme's nid is what the schedule screens compare with each row to mark it as on
     * air.
     */
    @Override
    public void onResponse(int requestCode, Object object) {
        if (requestCode == CONTROL_REQUEST_CODE && object instanceof Programacion) {
            Programacion programa = (Programacion) object;
            getContext().getSharedPreferences(ConstantsUtil.NRM_PREFERENCES, Context.MODE_PRIVATE).edit()
                    .putString(ConstantsUtil.STREAM_TITLE_KEY, programa.getNid()).apply();
            // An empty or null title keeps the previous programme on screen; the nid above is
            // stored anyway.
            if (programa.getTitle() != null && !programa.getTitle().isEmpty())
                mProgram.setText(programa.getTitle());
        }
    }

    @Override
    public void onClick(View v) {
        // Taps before the service is bound are ignored.
        if (mPlayerService == null)
            return;

        // A tap while this stream loads or plays stops it; any other tap, including one while
        // another screen holds the player, starts the stream.
        if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            switch (mPlayerService.getActualPlayerInfo().getPlayerState()) {
                case INITIALIZED:
                case PREPARING:
                case PREPARED:
                case PLAYING:
                    mPlayerService.stop();
                    break;
                default:
                    mPlayerService.setMedia(mPlayerInfo);
                    break;
            }
        } else {
            mPlayerService.setMedia(mPlayerInfo);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {

        // Called from onResume and onServiceConnected too, possibly before the view exists.
        if (mPlayerInfo == null)
            return;

        // Events of another screen's player leave this bar showing play.
        if (mPlayerService == null || mPlayerInfo.getActualMenu() != playerInfo.getActualMenu()) {
            updateState(false, false);
            return;
        }

        // The bars of Home and Details both get every event; only the first one moves the service
        // on, the other finds the service already past the event and just shows it.
        boolean isCurrent = playerInfo.getPlayerState() == mPlayerService.getActualPlayerInfo().getPlayerState();
        // An empty message means no toast, as for code 213.
        String errorMessage = "";

        switch (playerInfo.getPlayerState()) {
            case INITIALIZED:
                if (isCurrent)
                    mPlayerService.prepare();
                break;
            case PREPARING:
                updateState(true, false);
                break;
            case PREPARED:
                if (isCurrent)
                    mPlayerService.play();
                break;
            case PLAYING:
                updateState(false, true);
                break;
            // A live stream that ends is stopped, so the next tap starts it again.
            case COMPLETED:
                if (isCurrent)
                    mPlayerService.stop();
            // COMPLETED falls through to here on purpose, so the bar also shows play after the
            // stream ends.
            case STOPPED:
            case PAUSED:
            case RELEASED:
                updateState(false, false);
                break;
            case ERROR:
                updateState(false, false);

                // A missing key reads as 0 and takes the default message.
                int code = playerInfo.getExtras().getInt("WHAT_PARAM_KEY");

                switch (code) {
                    case 211:
                    case 217:
                        errorMessage = "No hay conexión a internet";
                        break;
                    case 408:
                        errorMessage = "Tiempo de espera agotado";
                        break;
                    case 213:
                        // Code 213 restarts the stream instead of showing a message; only the bar
                        // whose event is current does it, so the two bars don't start it twice.
                        if (isCurrent)
                            mPlayerService.setMedia(mPlayerInfo);
                        break;
                    case 216:
                        errorMessage = "Dirección inválida";
                        break;
                    case 210:
                        errorMessage = "Error desconocido, inténtelo más tarde";
                        break;
                    case 404:
                        errorMessage = "Recurso no encontrado";
                        break;
                    case 503:
                        errorMessage = "Servicio no disponible, inténtelo más tarde";
                        break;
                    case 453:
                        errorMessage = "Bloqueo de geolocalización";
                        break;
                    default:
                        errorMessage = "No es posible reproducir la señal en vivo";
                        break;
                }

                // Only a resumed bar shows the toast, so the bar of the activity in the background
                // stays silent.
                if (!errorMessage.isEmpty() && isResumed()) {
                    Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                    Log.e(ControlAudioFragment.class.getSimpleName(), errorMessage);
                }
                break;
        }

        // Reached only for this bar's own events; keeps the copy handed to setMedia in step with
        // the service.
        mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
    }

    /**
     * Preparing shows the progress over the button; playing shows the stop icon.
     */
    private void updateState(boolean isPreparing, boolean isPlaying) {
        // Events can arrive before onCreateView has found the views.
        if (mState == null)
            return;
        mProgress.setVisibility(isPreparing ? View.VISIBLE : View.GONE);
        // Preparing also shows stop, because a tap while preparing stops the stream.
        mState.setImageResource(isPlaying || isPreparing ? R.drawable.ic_stop : R.drawable.ic_play);
        mState.setContentDescription(isPlaying || isPreparing ? "Detener" : "Escuchar en vivo");
    }

}
