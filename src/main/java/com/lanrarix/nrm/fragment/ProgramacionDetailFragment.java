/*
 * Shows one recorded radio program fetched by its nid and plays its audio episodes through the
 * shared PlayerService. onCreateView sends the request, onResponse fills the header, images, live
 * badge and player, and setupAudio keeps one audio as current while the rest sit in the related
 * list. The fragment compares its own PlayerInfo menu id with the service's current PlayerInfo, so
 * it only drives or reacts to the player when this screen started playback. A main-thread Handler
 * reposts a runnable every second while playing to move the seek bar and elapsed-time label.
 */
package com.lanrarix.nrm.fragment;

import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.ImagesPagerAdapter;
import com.lanrarix.nrm.adapter.ProgramasRelacionadosAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.event.EventSender;
import com.lanrarix.nrm.model.Audio;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.ProgramaGrabado;
import com.lanrarix.nrm.model.wrapper.ProgramaGrabadoWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.view.MoreInfoItemDecorator;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import me.relex.circleindicator.CircleIndicator;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Fragment que muestra los detalles del programa de la emisora
 *
 */
public class ProgramacionDetailFragment extends NRMFragment
        implements AdapterView.OnItemClickListener,
        SeekBar.OnSeekBarChangeListener, View.OnClickListener {

    /**
     * Tags the detail request so onResponse can tell its result apart from other responses.
     */
    private static final int REQUEST_CODE = 0;

    /**
     * Boolean argument key; the "en vivo" badge can only appear when the caller passed true here.
     */
    public static final String TODAY_KEY = "TODAY_KEY";

    private AppCompatSeekBar mSeekBar;

    private ImageView mStateButton;

    private ProgressBar mProgress;

    private TextView mSubtitle, mDuracion;

    /**
     * Audio currently loaded into the player; setupAudio keeps it out of mOtherAudios and returns
     * it to that list when another audio is chosen.
     */
    private Audio mActualAudio;

    /**
     * Audios not currently selected, in the order the related-programs adapter shows them, so list
     * positions index this list directly.
     */
    private ArrayList<Audio> mOtherAudios;

    private ProgramasRelacionadosAdapter mAdapter;

    /**
     * Created in onCreateView on the main thread; it runs mSeekBarUpdater, and
     * removeCallbacksAndMessages(null) is the only way that loop stops.
     */
    private Handler mHandler;

    /* Runnable que actualiza la barra de progreso y los segundos que pasan */
    private final Runnable mSeekBarUpdater = new Runnable() {
        @Override
        public void run() {
            // Position comes in milliseconds; for example 125000 ms gives 125 s, then 2 minutes
            // and 5 seconds, shown as "02:05". Minutes are not wrapped at 60, so 3725 s shows
            // "62:05".
            int currentPosition = mPlayerService.getCurrentPosition();
            int seconds = currentPosition / 1000;
            int minutes = (seconds / 60);
            seconds = seconds % 60;
            mDuracion.setText(String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds));
            mSeekBar.setProgress(currentPosition);
            mHandler.postDelayed(this, 1000);
        }
    };

    /**
     * Retorna una nueva instancia del fragment
     *
     * @param args Argumentos con informacion adicional del programa
     *
     * @return Nueva instancia del fragment
     */
    public static ProgramacionDetailFragment newInstance(Bundle args) {
        ProgramacionDetailFragment fragment = new ProgramacionDetailFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Sets the toolbar title from stored preferences, sizes the header to the configured height
     * and adds a small ad aligned to the right. It then binds the player views and starts the
     * detail request for the "NID_KEY" argument.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((TabLayoutActivity) getActivity()).setToolbarTitle(sharedPreferences.getString("MOSAIC_TITLE_PROGRAMA_PARAM_KEY", getString(R.string.programa_details_toolbar_title)));

        mFragmentView = inflater.inflate(R.layout.programacion_detail_fragment, container, false);

        mFragmentView.findViewById(R.id.programacion_detail_header).
                setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight));
        //Mostrar publicidad
        RelativeLayout.LayoutParams adParameters
                = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        adParameters.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        adParameters.setMargins(0, getResources().getDimensionPixelSize(R.dimen.activity_half_vertical_margin),
                getResources().getDimensionPixelSize(R.dimen.activity_half_horizontal_margin), 0);

        ViewGroup programacionContainer = mFragmentView.findViewById(R.id.programacion_container);
        AdSize size = new AdSize(120, 20);
        AdUtil.addPublisherAdView(programacionContainer, adParameters, "AD_PROGRAMACION_PARAM_KEY", new AdSize[]{size});

        mStateButton = mFragmentView.findViewById(R.id.player_state);
        mProgress = mFragmentView.findViewById(R.id.loading_spinner);
        mSeekBar = mFragmentView.findViewById(R.id.programacion_detail_progress);

        mDuracion = mFragmentView.findViewById(R.id.programacion_detail_duracion);
        mHandler = new Handler();

        // This PlayerInfo stays the fragment's identity toward the service; every ownership check
        // compares its menu id with the service's current one.
        mPlayerInfo = new PlayerInfo(MenuUtils.MENU_PROGRAMACION_ID, PlayerService.PlayerTypes.AUDIO);

        // A missing nid still sends a request, with an empty nid in the body.
        String nid = getArguments().getString("NID_KEY", "");
        makeRequest(nid);

        return mFragmentView;
    }

    /**
     * Posts a JSON body with categoria "programa" and the given nid; the Receiver parses the reply
     * as an array of ProgramaGrabadoWrapper and reports back through onResponse with REQUEST_CODE.
     */
    public void makeRequest(String nid) {

        Map<String, String> params = new HashMap<>();
        params.put("categoria", "programa");
        params.put("nid", nid);

        Receiver receiver = new Receiver(
                this,
                Request.Method.JSON,
                Parser.ParserType.ARRAY,
                REQUEST_CODE,
                ProgramaGrabadoWrapper.class,
                "Cargando");
        receiver.setTimeout(6, 0, 0);
        receiver.execute(
                ConstantsUtil.URL_NID,
                "",
                new JSONObject(params).toString()
        );

        // Queued on the base fragment's request queue.
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        if (requestCode == REQUEST_CODE) {
            // Only the result list for REQUEST_CODE is cast here; other request codes are ignored.
            ArrayList<ProgramaGrabadoWrapper> content = (ArrayList<ProgramaGrabadoWrapper>) response;
            onProgramaDetailDownloaded(content);
        }
    }

    /**
     * Actualiza toda la informacion mostrada en el fragment con base a la informacion
     * recibida del servidor
     */
    private void onProgramaDetailDownloaded(ArrayList<ProgramaGrabadoWrapper> content) {
        // Only the first wrapper is used; an empty list leaves the layout unfilled.
        if (!content.isEmpty()) {
            setupProgramacion(content.get(0));
        }
    }

    /**
     * Populates the layout with the data obtained from de API
     *
     * @param content Container for the data
     */
    private void setupProgramacion(ProgramaGrabadoWrapper content) {
        ProgramaGrabado programa = content.getProgramaGrabado();

        // Without a program there is nothing to show, so no event is sent and the player stays
        // hidden.
        if (programa == null) {
            return;
        }

        EventSender.sendEvent(getContext(), "nrm_programa_visto", programa.getNid(), "programa");

        TextView header = mFragmentView.findViewById(R.id.programacion_detail_nombre);
        header.setText(programa.getTitle());

        // This looks up the same view as horario below, so its text ends up as the hour until
        // setupAudio writes the current audio title into it.
        mSubtitle = mFragmentView.findViewById(R.id.programacion_detail_horario);
        mSubtitle.setText(programa.getTitle());

        // Detalles del programa
        TextView horario = mFragmentView.findViewById(R.id.programacion_detail_horario);
        horario.setText(programa.getHora());

        TextView locutor = mFragmentView.findViewById(R.id.programacion_detail_locutor);
        locutor.setText(programa.getPersonalidad());

        TextView texto = mFragmentView.findViewById(R.id.programacion_detail_descripcion);
        texto.setText(FunctionsUtil.deleteHTMLLabels(programa.getTexto()));

        SharedPreferences sharedPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        String liveNid = sharedPreferences.getString("STREAM_TITLE_KEY", "");
        // The live badge needs both a nid matching the stored "STREAM_TITLE_KEY" value and the
        // TODAY_KEY argument; a program from another day never shows it.
        boolean today = getArguments().getBoolean(TODAY_KEY);
        //Mostrar en vivo
        if (programa.getNid().equals(liveNid) && today) {
            mFragmentView.findViewById(R.id.programacion_detail_en_vivo_container).setVisibility(View.VISIBLE);
        }

        // The audio list is kept by reference, so setupAudio and the adapter later work on this
        // same list.
        mOtherAudios = content.getAudios();
        ArrayList<String> imagenes = programa.getImagenes();
        String firstImage = null;
        if (imagenes != null && !imagenes.isEmpty()) {
            ViewPager pager = mFragmentView.findViewById(R.id.programacion_detail_pager);
            pager.setAdapter(new ImagesPagerAdapter(programa.getImagenes()));

            CircleIndicator indicator = mFragmentView.findViewById(R.id.programacion_detail_indicator);
            indicator.setViewPager(pager);
            firstImage = imagenes.get(0);
        }
        if (mOtherAudios != null) {
            // Each audio gets the first program image, so the related list and player share the
            // program's cover; with no images the audios keep their own.
            if (firstImage != null) {
                for (Audio audio : mOtherAudios) {
                    audio.setImage(firstImage);
                }
            }
            hasAudios(!mOtherAudios.isEmpty());
        }
    }

    /**
     * Runs only when there is at least one audio. It shows the colored player bar, wires the play
     * button and seek bar, enables the share menu and, when more than one audio exists, the
     * related-audios sheet. It then selects the first audio.
     */
    public void hasAudios(boolean value) {
        if (!value) {
            return;
        }

        View playerLayout = mFragmentView.findViewById(R.id.programacion_detail_player_container);
        playerLayout.setBackgroundColor(Configuration.mPrimaryColor);
        playerLayout.setVisibility(View.VISIBLE);
        mFragmentView.findViewById(R.id.player_state_container).setOnClickListener(this);

        mSeekBar.getProgressDrawable().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.getThumb().setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        mSeekBar.setOnSeekBarChangeListener(this);

        // The share item reads mActualAudio, which setupAudio below sets before any menu can be
        // used.
        setHasOptionsMenu(true);

        // Count of audios left after one becomes current, clamped at zero; 3 audios give 2 and
        // show the sheet, 1 audio gives 0 and the sheet stays hidden.
        int size = mOtherAudios.size() - 1;
        size = size > 0 ? mOtherAudios.size() - 1 : 0;

        if (size > 0) {
            mFragmentView.findViewById(R.id.programacion_details_bottomSheetLayout).setVisibility(View.VISIBLE);

            TextView bottomSheetText = mFragmentView.findViewById(R.id.bottomSheetHeading);
            bottomSheetText.setTextColor(Configuration.mPrimaryColor);
            mAdapter = new ProgramasRelacionadosAdapter(getContext());
            mAdapter.setOnClickListener(this);
            RecyclerView recyclerView = mFragmentView.findViewById(R.id.programacion_details_relacionados);
            recyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
            recyclerView.setAdapter(mAdapter);
            MoreInfoItemDecorator decorator = new MoreInfoItemDecorator(getResources()
                    .getDimensionPixelSize(R.dimen.activity_quarter_vertical_margin));
            recyclerView.addItemDecoration(decorator);
        }
        setupAudio(mOtherAudios, 0);
    }

    /**
     * Configura el reproductor para el audio
     *
     * @param index El indice el audio en la lista
     */
    public void setupAudio(ArrayList<Audio> otherAudios, int index) {
        //Liberar el servicio actual si existe
        if (mPlayerService != null && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.release();
        }

        // The previous current audio goes to the end of the list before the new one is taken out.
        // For example [A,B,C] with index 0 makes A current and leaves [B,C]; choosing position 1
        // then gives [B,C,A], makes C current and leaves [B,A].
        if (mActualAudio != null) {
            otherAudios.add(mActualAudio);
        }

        // The index must be valid for the list as it stands after the previous audio was appended.
        mActualAudio = otherAudios.remove(index);

        mSubtitle.setText(mActualAudio.getTitle());
        mDuracion.setText(R.string.time_default);
        mSeekBar.setProgress(0);

        // The adapter exists only when hasAudios found more than one audio; it is refilled from
        // mOtherAudios so positions match onItemClick.
        if (mAdapter != null) {
            mAdapter.clear();
            mAdapter.addAll(mOtherAudios);
        }

        // Shows a blocking "Cargando" dialog for 500 ms, then scrolls the page back to the top.
        new ProgressDialogTask().execute(500);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo info) {
        // Events for another menu, or with no bound service, only reset this screen's controls, so
        // another screen's playback shows here as stopped.
        if (mPlayerService != null
                && mPlayerInfo.getActualMenu() == info.getActualMenu()) {
            switch (info.getPlayerState()) {
                case PAUSED:
                    mHandler.removeCallbacksAndMessages(null);
                    mSeekBar.setEnabled(true);
                    updateState(false, false);
                    break;
                case PLAYING:
                    mHandler.post(mSeekBarUpdater);
                    mSeekBar.setEnabled(true);
                    updateState(false, true);
                    break;
                case STOPPED:
                case RELEASED:
                case ERROR:
                    mHandler.removeCallbacksAndMessages(null);
                    mSeekBar.setEnabled(false);
                    mSeekBar.setProgress(0);
                    updateState(false, false);
                    break;
                // The service reports INITIALIZED after setMedia; preparing here starts the
                // PREPARING and PREPARED steps handled below.
                case INITIALIZED:
                    mPlayerService.prepare();
                    mSeekBar.setEnabled(false);
                    break;
                case PREPARING:
                    updateState(true, false);
                    break;
                // The duration is copied into this fragment's PlayerInfo and becomes the seek bar
                // maximum, so seek positions and progress share the player's time unit.
                case PREPARED:
                    int duracion = info.getMedia().getDuracion();
                    mPlayerInfo.getMedia().setDuracion(duracion);
                    mSeekBar.setMax(duracion);
                    mPlayerService.play();
                    break;
                case COMPLETED:
                    mPlayerService.stop();
                    break;
                default:
                    break;
            }
            // Stored after the switch so this PlayerInfo follows the service's last reported
            // state.
            mPlayerInfo.setPlayerState(info.getPlayerState());
        } else {
            mHandler.removeCallbacksAndMessages(null);
            mSeekBar.setProgress(0);
            mSeekBar.setEnabled(false);
            mDuracion.setText(R.string.time_default);
            updateState(false, false);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the play/pause container is handled; any other view id does nothing.
        switch (v.getId()) {
            case R.id.player_state_container:
                if (mPlayerService != null) {
                    updatePlayerServiceState();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Actualiza la informacion del estado y envia los comandos necesarios al servicio
     */
    private void updatePlayerServiceState() {
        // When the service holds this screen's media, the click toggles by its state; otherwise
        // the current audio is loaded fresh.
        if (mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            switch (mPlayerService.getActualPlayerInfo().getPlayerState()) {
                case PLAYING:
                    mPlayerService.pause();
                    break;
                case PAUSED:
                case PREPARED:
                    mPlayerService.play();
                    break;
                // A tap while loading stops the load instead of queuing playback.
                case PREPARING:
                    mPlayerService.stop();
                    break;
                // Any other state (stopped, released, error and the rest) reloads the current
                // audio from scratch.
                default:
                    setupMedia(mActualAudio);
                    break;
            }
        } else {
            setupMedia(mActualAudio);
        }
    }

    /**
     * Asigna el audio indicado al reproductor
     */
    private void setupMedia(Audio audio) {
        // Builds the media from the audio's title and stream path, stores it in mPlayerInfo so
        // later PREPARED events write the duration there, and hands it to the service. It relies
        // on mActualAudio having been set by setupAudio.
        Media mediaInfo = new Media();
        mediaInfo.setNombreRecurso(audio.getTitle());
        mediaInfo.setRutaRecurso(audio.getAudio());

        mPlayerInfo.setMedia(mediaInfo);

        mPlayerService.setMedia(mPlayerInfo);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Seeks only on user drags; without fromUser the runnable's own setProgress calls would
        // seek the player every second.
        if (mPlayerService != null
                && mPlayerService.getActualPlayerInfo().getActualMenu()
                == mPlayerInfo.getActualMenu()
                && fromUser) {
            mPlayerService.seekTo(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Position maps directly into mOtherAudios because the adapter was filled from that list in
     * the same order.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        setupAudio(mOtherAudios, position);
    }

    @Override
    public void onDestroy() {

        // The update loop is stopped first so it no longer touches views or the service after
        // destruction.
        mHandler.removeCallbacksAndMessages(null);
        // Released only when the service still plays this screen's media, so playback started
        // elsewhere keeps running.
        if (mPlayerService != null
                && mPlayerInfo.getActualMenu() == mPlayerService.getActualPlayerInfo().getActualMenu()) {
            mPlayerService.release();
        }
        super.onDestroy();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);
        // The share icon gets the configured action styling.
        Configuration.setupActionIcon(menu, R.id.share);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shares the current audio's link as plain text through the system chooser; the base
        // handler still runs afterward.
        if (item.getItemId() == R.id.share) {
            String link = mActualAudio.getLink();
            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            startActivity(Intent.createChooser(sendIntent, "Compartir link: "));
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Actualiza el "estado" del play
     *
     * @param loading Si se esta cargando el audio o vídeo
     * @param playing Si esta reproduciendo o no
     */
    public void updateState(boolean loading, boolean playing) {
        // While loading, the spinner replaces the play button; otherwise the button shows pause
        // when playing and play when not.
        mProgress.setVisibility(loading ? View.VISIBLE : View.GONE);
        mStateButton.setVisibility(loading ? View.GONE : View.VISIBLE);
        // When playing is true the pause icon is shown, meaning audio is playing.
        mStateButton.setImageResource(playing ? R.drawable.ic_pause : R.drawable.ic_play);
    }

    /**
     * Clase privada que muestra un dialog de progreso
     */
    private class ProgressDialogTask extends AsyncTask<Integer, Object, Object> {

        /**
         * Created in onPreExecute on the main thread and dismissed in onPostExecute.
         */
        ProgressDialog mProgressDialog;

        @Override
        protected void onPreExecute() {
            // Indeterminate and not cancelable, so the user waits the full delay.
            mProgressDialog = ProgressDialog.show(
                    ProgramacionDetailFragment.this.getContext(),
                    null,
                    "Cargando",
                    true,
                    false);
        }

        @Override
        protected Object doInBackground(Integer... values) {
            try {
                // The delay in milliseconds comes from the first argument; an interruption ends
                // the wait early and restores the interrupt flag.
                Thread.sleep(values[0]);
            } catch (InterruptedException e) {
                e.printStackTrace();
                Thread.currentThread().interrupt();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Object o) {
            super.onPostExecute(o);
            // The dialog is dismissed and the page scrolled only while the activity is still
            // present and not finishing.
            if (ProgramacionDetailFragment.this.getActivity() != null
                    && !ProgramacionDetailFragment.this.getActivity().isFinishing()) {
                mProgressDialog.dismiss();
                ((ScrollView) mFragmentView.findViewById(R.id.programacion_detail_scrollview)).smoothScrollTo(0, 0);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        super.onServiceDisconnected(className);
        // Stops the update loop so it no longer polls the player service after the connection is
        // lost.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Left empty; this fragment loads through makeRequest(String), called from onCreateView with
     * the nid argument.
     */
    @Override
    public void makeRequest() {
    }
}
