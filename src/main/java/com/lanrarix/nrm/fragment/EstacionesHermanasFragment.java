/*
 * Shows a two-column grid of seven sister radio stations and lets the user stream one at a time
 * through the shared player service. The station list is built locally in makeRequest, so
 * onResponse has nothing to do. A play tap in the adapter reaches onPlay, which builds a Media
 * from the station's id and hands it to the service. The service then reports each state back
 * through onPlayerStateChanged, which moves the service to its next step and updates the selected
 * tile's preparing/playing look. mCurrentPosition is the state these paths share, and -1 means no
 * station is selected.
 */
package com.lanrarix.nrm.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.EstacionesHermanasAdapter;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.event.EventSender;
import com.lanrarix.nrm.model.EstacionHermana;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.view.EstacionesHermanasMargin;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EstacionesHermanasFragment extends NRMFragment
        implements EstacionesHermanasAdapter.OnPlayListener, EstacionesHermanasAdapter.OnClickListener {

    /**
     * Owns the station list; every position used in this fragment is an index into its getList().
     */
    private EstacionesHermanasAdapter mAdapter;
    /**
     * Adapter index of the station this fragment last started, or -1 before any play tap;
     * setAnimationInList and the state handler act only on this index.
     */
    private int mCurrentPosition;

    public static EstacionesHermanasFragment newInstance(Bundle arguments){

        EstacionesHermanasFragment estacionesHermanasFragment = new EstacionesHermanasFragment();
        estacionesHermanasFragment.setArguments(arguments);
        return estacionesHermanasFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mFragmentView = inflater.inflate(R.layout.estaciones_hermanas_fragment, container, false);

        ((ToolbarActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Estaciones Hermanas"));

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width  = metrics.widthPixels;
        // The header keeps a 3:2 ratio to the screen width: a 1080 px wide display gives a 720 px
        // tall header.
        int height = (int)(width/1.5f);

        mFragmentView.findViewById(R.id.estaciones_hermanas_header).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        mAdapter = new EstacionesHermanasAdapter(getActivity());
        mAdapter.setOnPlayListener(this);
        mAdapter.setOnItemClickListener(this);

        RecyclerView recyclerView = mFragmentView.findViewById(R.id.estaciones_hermanas_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);
        // The margin decoration is given the same column count, 2, as the layout manager, so
        // changing one means changing the other.
        recyclerView.addItemDecoration(new EstacionesHermanasMargin((int)getResources().getDimension(R.dimen.activity_tiny_vertical_margin), 2));
        mFragmentView.findViewById(R.id.estaciones_hermanas_nested_scroll).setNestedScrollingEnabled(false);

        mCurrentPosition = -1;
        // The player info is tagged with this section's menu id; onPlayerStateChanged and
        // onDestroy compare that id to tell this section's playback from playback started
        // elsewhere.
        mPlayerInfo      = new PlayerInfo(MenuUtils.MENU_ESTACIONES_HERMANAS_ID);
        mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.STREAM_AUDIO);

        makeRequest();

        return mFragmentView;

    }

    @Override
    public void makeRequest() {

        // Each entry pairs a station id, which setupMedia uses as an index into the
        // StationsInformation arrays, with a normal and a blurred image.
        ArrayList<EstacionHermana> items = new ArrayList<>();
        items.add(new EstacionHermana(StationsInformation.ENFOQUE_ID, R.drawable.img_enfoque_normal,      R.drawable.img_enfoque_blur));
        items.add(new EstacionHermana(StationsInformation.BEAT_ID, R.drawable.img_beat_normal,         R.drawable.img_beat_blur));
        items.add(new EstacionHermana(StationsInformation.OYE_ID, R.drawable.img_oye_normal,          R.drawable.img_oye_blur));
        items.add(new EstacionHermana(StationsInformation.STEREO_CIEN_ID, R.drawable.img_stereocien_normal,   R.drawable.img_stereocien_blur));
        items.add(new EstacionHermana(StationsInformation.SABROSITA_ID, R.drawable.img_sabrosita_normal,    R.drawable.img_sabrosita_blur));
        items.add(new EstacionHermana(StationsInformation.LA_BANDOLERA_ID, R.drawable.img_bandolera_normal,    R.drawable.img_bandolera_blur));
        items.add(new EstacionHermana(StationsInformation.SUPER_STEREO_ID, R.drawable.img_superstereo_normal,  R.drawable.img_superstereo_blur));
        mAdapter.addAll(items);

    }

    /**
     * makeRequest sends no network request, so no reply arrives here.
     */
    @Override
    public void onResponse(int requestCode, Object data) {}

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {

        // Events for another menu, events before the service is bound, and events before any
        // station is chosen are not acted on; they only clear the selected tile's animation, if
        // there is one. For example, when another section starts playing, its PlayerInfo carries a
        // different menu id, and the tile here stops animating.
        if (mPlayerInfo.getActualMenu() != playerInfo.getActualMenu() || mPlayerService == null || mCurrentPosition == -1) {

            if (mCurrentPosition != -1) {
                setAnimationInList(mCurrentPosition, false, false);
            }

        } else {

            String errorMessage = "";

            // The service advances one step per event: INITIALIZED triggers prepare(), PREPARED
            // logs an analytics event and triggers play(). Without these calls playback would
            // stall at that state.
            switch (playerInfo.getPlayerState()) {
                case INITIALIZED:
                    mPlayerService.prepare();
                    break;
                case PREPARING:
                    setAnimationInList(mCurrentPosition, true, false);
                    break;
                case PREPARED:
                    EventSender.sendEvent(getContext(), "nrm_estacion_hermana_reproducida", "", playerInfo.getMedia().getNombreRecurso());
                    mPlayerService.play();
                    break;
                case PLAYING:
                    setAnimationInList(mCurrentPosition, false, true);
                    break;
                case COMPLETED:
                    // After stop() this case falls through on purpose, so a completed stream
                    // resets the tile just like STOPPED, PAUSED and RELEASED.
                    mPlayerService.stop();
                case STOPPED:
                case PAUSED:
                case RELEASED:
                    setAnimationInList(mCurrentPosition, false, false);
                    break;

                case ERROR:
                    setAnimationInList(mCurrentPosition, false, false);

                    // The code comes from the extras under "WHAT_PARAM_KEY". A code with no case
                    // here leaves errorMessage empty, so no toast or log is produced for it.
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
                            // This code gives the same player info back to the service to set the
                            // media again; errorMessage stays empty, so the user sees nothing.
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
                    }

                    if (!errorMessage.isEmpty()) {
                        Toast.makeText(getContext(), errorMessage, Toast.LENGTH_SHORT).show();
                        Log.e(ControlAudioFragment.class.getSimpleName(), errorMessage);
                    }

                    break;
                default:
                    Log.e(ControlAudioFragment.class.getSimpleName(), playerInfo.getPlayerType().toString());
                    break;
            }

            // Keeps the local copy of the state in step with the service, but only for events that
            // passed the guard above.
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());

        }

    }

    @Override
    public void onPlay(int lastPositionPlayed, int currentPosition) {

        // Taps are ignored until the player service is available.
        if (mPlayerService != null) {

            EstacionHermana item = mAdapter.getList().get(currentPosition);

            // Three cases. On the first tap ever (last = -1), the station is started. A second tap
            // on the same tile stops it if it is preparing or playing, and restarts it otherwise.
            // A tap on another tile (say last 2, now 5) releases the player and starts tile 5.
            if (lastPositionPlayed < 0) {
                mCurrentPosition = currentPosition;
                setupMedia(item);
            } else if (currentPosition == lastPositionPlayed){
                if (!item.isPreparing() && !item.isPlaying()) {
                    mCurrentPosition = currentPosition;
                    setupMedia(item);
                } else {
                    mPlayerService.stop();
                }
            } else {
                // mCurrentPosition points at the old tile while release() runs, so any state event
                // handled during that call resets tile 2 rather than the new one.
                mCurrentPosition = lastPositionPlayed;
                mPlayerService.release();
                mCurrentPosition = currentPosition;
                setupMedia(item);
            }

        }

    }

    @Override
    public void onClickListener(int lastPositionClicked, int currentPosition) {

        // Only one tile shows its details at a time. The previous tile is hidden first, then the
        // current one is shown. A tap on the same tile hides it and shows it again, so it stays
        // shown.
        EstacionHermana item = mAdapter.getList().get(currentPosition);

        if (lastPositionClicked >= 0) {
            mAdapter.getList().get(lastPositionClicked).setShowing(false);
            mAdapter.notifyItemChanged(lastPositionClicked);
        }

        item.setShowing(true);
        mAdapter.notifyItemChanged(currentPosition);

    }

    private void setupMedia(EstacionHermana item) {

        Media media = new Media();
        // The station id must be a valid index into both STATION_NAME and STATION_MOUNT; the
        // resulting media replaces whatever the shared player info held before.
        media.setNombreRecurso(StationsInformation.STATION_NAME[item.getId()]);
        media.setRutaRecurso(StationsInformation.STATION_MOUNT[item.getId()]);
        media.setExtensionRecurso(StationsInformation.STATION_NAME[item.getId()]);
        mPlayerInfo.setMedia(media);
        mPlayerService.setMedia(mPlayerInfo);

    }

    public void setAnimationInList(int currentPosition, boolean isPreparing, boolean isPlaying) {

        EstacionHermana item = mAdapter.getList().get(currentPosition);
        // Preparing wins over playing: (true, true) gives playing false and preparing true, so a
        // tile never shows both states.
        item.setPlaying(isPreparing ? false : isPlaying);
        item.setPreparing(isPreparing);
        mAdapter.notifyItemChanged(currentPosition);

    }

    @Override
    public void onDestroy() {

        // The player is released only if its current media belongs to this section, so leaving the
        // screen doesn't cut off audio started from another menu.
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.release();
        }

        super.onDestroy();

    }

}
