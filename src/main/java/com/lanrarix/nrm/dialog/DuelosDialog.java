/*
 * Shows a two-entry vote dialog. It loads the entry data from the server, lets the user vote for
 * one side, then shows each side's share of the votes as a percentage. An expiry time stored in
 * shared preferences decides whether the dialog opens for voting or goes straight to the results,
 * and a successful vote pushes that expiry forward. Each side can also preview its audio through a
 * bound PlayerService, and player state events arriving on the EventBus move playback along and
 * switch the matching spinner and play/pause button. Every server reply reaches onResponse and is
 * dispatched by the request code given to the Receiver.
 */
package com.lanrarix.nrm.dialog;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.IBinder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverFragmentDialog;
import com.lanrarix.nrm.model.Duelo;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class DuelosDialog extends ReceiverFragmentDialog implements View.OnClickListener, ServiceConnection {

    /**
     * Request codes let onResponse tell the three calls apart: the initial load for voting, the
     * vote submission, and the load for the results view.
     */
    private final int REQUEST_CODE = 0;
    private final int SEND_VOTE_REQUEST_CODE = 1;
    private final int UPDATE_DUELO_REQUEST_CODE = 2;
    /**
     * Set by onResponse from the first element of the server's list, and null until a load
     * succeeds.
     */
    private Duelo mDuelo;
    /**
     * Set by setInfo so the results load does not rebind names, images and audio controls that are
     * already shown.
     */
    private boolean mIsInfo;
    private String mNid;
    private SharedPreferences mPreferences;
    /**
     * Both keys are assigned in checkifCanVote, which onCreateView runs before any request, so
     * they are set before onResponse reads them.
     */
    private String mVoteMinuteKey;
    private String mVoteTimeMsKey;
    /**
     * Index 0 belongs to the first entry and index 1 to the second; mPlayingIndex selects which pair
     * updateState touches.
     */
    private ProgressBar[] mProgress;
    private ImageView[] mStateButton;
    /**
     * Entry index (0 or 1) whose media the player is serving for this dialog; starts at 0.
     */
    private int mPlayingIndex;
    /**
     * Tagged with the duel section so that service state and posted events can be matched to this
     * dialog through getActualMenu.
     */
    protected PlayerInfo mPlayerInfo;
    protected PlayerService mPlayerService;

    public static DuelosDialog newInstance(Bundle bundle) {
        DuelosDialog dialog = new DuelosDialog();
        dialog.setArguments(bundle);
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // requestFeature has to run before the window content is added, which is why it comes
        // first in onCreateView.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Back presses and touches outside do not cancel the dialog, so it closes only through the
        // close or OK buttons.
        this.setCancelable(false);

        mFragmentView = inflater.inflate(R.layout.duelo_dialog, container, false);

        ((TextView) mFragmentView.findViewById(R.id.duelo_title)).setText(getArguments().getString("TITLE_KEY"));

        /* Ad */
        RelativeLayout adContainer = mFragmentView.findViewById(R.id.duelo_ad);
        RelativeLayout.LayoutParams lparams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        AdUtil.addPublisherAdView(adContainer, lparams, "AD_DUELO_PARAM_KEY", new AdSize[]{AdSize.BANNER});

        mFragmentView.findViewById(R.id.duelo_close).setOnClickListener(this);
        mFragmentView.findViewById(R.id.duelo_vote_container1).setOnClickListener(this);
        mFragmentView.findViewById(R.id.duelo_vote_container2).setOnClickListener(this);

        // The two-element arrays are indexed by entry, and updateState indexes them directly, so
        // only 0 and 1 are valid indices.
        mProgress = new ProgressBar[2];
        mProgress[0] = mFragmentView.findViewById(R.id.loading_spinner1);
        mProgress[1] = mFragmentView.findViewById(R.id.loading_spinner2);

        mStateButton = new ImageView[2];
        mStateButton[0] = mFragmentView.findViewById(R.id.player_state1);
        mStateButton[1] = mFragmentView.findViewById(R.id.player_state2);

        mPlayerInfo = new PlayerInfo(MenuUtils.SECTION_DUELO);
        mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.AUDIO);

        mPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mNid = getArguments().getString("NID_KEY");

        // When voting is allowed, the initial load keeps the vote buttons active. Otherwise the
        // results load disables voting and shows the percentages.
        if (checkifCanVote())
            makeDueloRequest(REQUEST_CODE, mNid);
        else
            makeDueloRequest(UPDATE_DUELO_REQUEST_CODE, mNid);

        return mFragmentView;
    }

    /**
     * Returns true only when the current time is strictly after the stored expiry. The expiry is a
     * millisecond string, and a missing value reads as "0", so the first run can always vote. For
     * example, a stored 1000000 with a current time of 1600000 gives true. The method also assigns
     * both preference keys, and a non-numeric stored string makes Long.parseLong throw.
     */
    private boolean checkifCanVote() {

        Calendar actual_time = Calendar.getInstance();
        Calendar vote_time = Calendar.getInstance();

        mVoteMinuteKey = "DU" + "_MINUTO_PARAM_KEY";
        mVoteTimeMsKey = "DU" + "_VOTE_TIMEMS_PARAM_KEY";

        vote_time.setTimeInMillis(Long.parseLong(mPreferences.getString(mVoteTimeMsKey, "0")));

        return actual_time.compareTo(vote_time) > 0;
    }

    @Override
    public void onClick(View v) {
        // Close and OK only dismiss the dialog, and the vote containers send "duelo_1" or
        // "duelo_2". The play containers are handled only while the service is bound, and setInfo
        // attaches their listeners only when that entry has audio.
        int id = v.getId();
        if (id == R.id.duelo_close)
            dismiss();
        else if (id == R.id.duelo_ok)
            dismiss();
        else if (id == R.id.duelo_vote_container1)
            sendDueloVote(mNid, "duelo_1");
        else if (id == R.id.duelo_vote_container2)
            sendDueloVote(mNid, "duelo_2");
        else if (mPlayerService != null) {
            if (id == R.id.duelo_state_container1) {
                // The same entry is already loaded for this section, so the tap toggles playback.
                // It stops while playing or preparing, resumes when prepared or paused, and in any
                // other state loads the media again.
                if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu() && mPlayingIndex == 0) {
                    switch (mPlayerService.getActualPlayerInfo().getPlayerState()) {
                        case PLAYING:
                        case PREPARING:
                            mPlayerService.stop();
                            break;
                        case PREPARED:
                        case PAUSED:
                            mPlayerService.play();
                            break;
                        default:
                            Media media = new Media();
                            media.setNombreRecurso(mDuelo.getDuelo1());
                            media.setRutaRecurso(mDuelo.getAudioDuelo1());
                            mPlayerInfo.setMedia(media);
                            // Playback continues in onPlayerStateChanged, which answers
                            // INITIALIZED with prepare and PREPARED with play.
                            mPlayerService.setMedia(mPlayerInfo);
                            break;
                    }
                } else {
                    // Resets the previously active entry's button to "play" before mPlayingIndex
                    // moves to this entry.
                    updateState(mPlayingIndex, false, false);
                    mPlayingIndex = 0;
                    Media media = new Media();
                    media.setNombreRecurso(mDuelo.getDuelo1());
                    media.setRutaRecurso(mDuelo.getAudioDuelo1());
                    mPlayerInfo.setMedia(media);
                    mPlayerService.setMedia(mPlayerInfo);
                }
            } else if (id == R.id.duelo_state_container2) {
                // Mirrors the first container for index 1, using the second entry's name and audio
                // path.
                if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu() && mPlayingIndex == 1) {
                    switch (mPlayerService.getActualPlayerInfo().getPlayerState()) {
                        case PLAYING:
                        case PREPARING:
                            mPlayerService.stop();
                            break;
                        case PREPARED:
                        case PAUSED:
                            mPlayerService.play();
                            break;
                        default:
                            Media media = new Media();
                            media.setNombreRecurso(mDuelo.getDuelo2());
                            media.setRutaRecurso(mDuelo.getAudioDuelo2());
                            mPlayerInfo.setMedia(media);
                            mPlayerService.setMedia(mPlayerInfo);
                            break;
                    }
                } else {
                    updateState(mPlayingIndex, false, false);
                    mPlayingIndex = 1;
                    Media media = new Media();
                    media.setNombreRecurso(mDuelo.getDuelo2());
                    media.setRutaRecurso(mDuelo.getAudioDuelo2());
                    mPlayerInfo.setMedia(media);
                    mPlayerService.setMedia(mPlayerInfo);
                }
            }
        }
    }

    /**
     * Posts the nid and the category "duelo" as JSON to URL_NID. The Receiver parses the reply as
     * an array of Duelo and calls onResponse with the given request code; the progress_content
     * spinner is handed to it.
     */
    public void makeDueloRequest(int requestCode, String nid) {

        Map<String, String> params = new HashMap<>();
        params.put("nid", nid);
        params.put("categoria", "duelo");

        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, requestCode, Duelo.class, (ProgressBar) mFragmentView.findViewById(R.id.progress_content));

        receiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(params).toString());
    }

    /**
     * respuesta names the chosen side. The reply is parsed as text, and onResponse does not read
     * its content.
     */
    public void sendDueloVote(String nid, String respuesta) {

        Map<String, String> params = new HashMap<>();
        params.put("nid", nid);
        params.put("respuesta", respuesta);

        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, SEND_VOTE_REQUEST_CODE, String.class, (ProgressBar) mFragmentView.findViewById(R.id.progress_content));

        receiver.execute(ConstantsUtil.URL_DUELO_VOTE, "", new JSONObject(params).toString());
    }

    @Override
    public void onResponse(int requestId, Object response) {

        // Only the first duel in the list is used. A null or empty list leaves the dialog without
        // entry data.
        if (requestId == REQUEST_CODE) {
            ArrayList<Duelo> responses = (ArrayList<Duelo>) response;
            if (responses != null && !responses.isEmpty()) {
                mDuelo = responses.get(0);
                setInfo();
            }
        } else if (requestId == SEND_VOTE_REQUEST_CODE) {

            Calendar actual_time = Calendar.getInstance();
            Calendar vote_time = Calendar.getInstance();
            vote_time.setTimeInMillis(Long.parseLong(mPreferences.getString(mVoteTimeMsKey, "0")));

            // The new expiry is counted from the current time rather than from the previously
            // stored value.
            vote_time.setTimeInMillis(actual_time.getTimeInMillis());

            // The lockout length comes from an int preference and defaults to 10 minutes when
            // absent. For example, the current time plus 10 minutes is stored in milliseconds, and
            // checkifCanVote returns false until that moment.
            int minutes = mPreferences.getInt(mVoteMinuteKey, 10);

            vote_time.add(Calendar.MINUTE, minutes);

            SharedPreferences.Editor editor = mPreferences.edit();
            editor.putString(mVoteTimeMsKey, Long.toString(vote_time.getTimeInMillis()));
            editor.apply();

            // When minutes is 0, the message leaves out the waiting time.
            VoteDialog.newInstance(
                    "¡Muchas Gracias!",
                    minutes == 0 ? "Tu voto ha sido almacenado" :
                            String.format("Tu voto ha sido almacenado, podrás votar de nuevo en %d min.", minutes)
            ).show(getChildFragmentManager(), "VoteDialog");

            // Reloads in results mode so the percentages include the vote just sent.
            makeDueloRequest(UPDATE_DUELO_REQUEST_CODE, mNid);

        } else if (requestId == UPDATE_DUELO_REQUEST_CODE) {
            ArrayList<Duelo> responses = (ArrayList<Duelo>) response;
            if (responses != null && !responses.isEmpty()) {
                mDuelo = responses.get(0);

                // If the dialog opened in results mode, setInfo has not run yet, so names, images
                // and audio controls are bound here.
                if (!mIsInfo)
                    setInfo();

                // Removing these listeners ends voting in this dialog. The like icons are then
                // swapped for percentage labels and the OK button appears.
                mFragmentView.findViewById(R.id.duelo_vote_container1).setOnClickListener(null);
                mFragmentView.findViewById(R.id.duelo_vote_container2).setOnClickListener(null);

                mFragmentView.findViewById(R.id.duelo_like1).setVisibility(View.GONE);
                mFragmentView.findViewById(R.id.duelo_number1).setVisibility(View.VISIBLE);
                mFragmentView.findViewById(R.id.duelo_like2).setVisibility(View.GONE);
                mFragmentView.findViewById(R.id.duelo_number2).setVisibility(View.VISIBLE);

                mFragmentView.findViewById(R.id.duelo_ok).setVisibility(View.VISIBLE);
                mFragmentView.findViewById(R.id.duelo_ok).setOnClickListener(this);

                // Vote counts arrive as strings, and a non-numeric value makes Double.parseDouble
                // throw NumberFormatException.
                double votes1 = Double.parseDouble(mDuelo.getVotosDuelo1());
                double votes2 = Double.parseDouble(mDuelo.getVotosDuelo2());
                double totalVotes = votes1 + votes2;

                double vot1;
                double vot2;

                // A zero total would give NaN from 0/0, so both sides show 0.00%. As a worked
                // case, counts of 3 and 1 give 75.00% and 25.00%.
                if (totalVotes == 0) {
                    vot1 = 0;
                    vot2 = 0;
                }
                else {
                    vot1 = (votes1 / totalVotes) * 100;
                    vot2 = (votes2 / totalVotes) * 100;
                }

                ((TextView) mFragmentView.findViewById(R.id.duelo_number1)).setText(String.format(Locale.getDefault(), "%.2f%%", vot1));
                ((TextView) mFragmentView.findViewById(R.id.duelo_number2)).setText(String.format(Locale.getDefault(), "%.2f%%", vot2));
            }
        }
    }

    /**
     * Binds the images and names. An entry's play control is hidden when its audio path is empty
     * and otherwise wired to onClick, so both audio getters must return non-null strings.
     */
    private void setInfo() {
        ((SimpleDraweeView) mFragmentView.findViewById(R.id.duelo_image1)).setImageURI(mDuelo.getImagenDuelo1());
        ((SimpleDraweeView) mFragmentView.findViewById(R.id.duelo_image2)).setImageURI(mDuelo.getImagenDuelo2());

        ((TextView) mFragmentView.findViewById(R.id.duelo_name1)).setText(mDuelo.getDuelo1());
        ((TextView) mFragmentView.findViewById(R.id.duelo_name2)).setText(mDuelo.getDuelo2());

        if (mDuelo.getAudioDuelo1().isEmpty())
            mFragmentView.findViewById(R.id.duelo_state_container1).setVisibility(View.GONE);
        else
            mFragmentView.findViewById(R.id.duelo_state_container1).setOnClickListener(this);

        if (mDuelo.getAudioDuelo2().isEmpty())
            mFragmentView.findViewById(R.id.duelo_state_container2).setVisibility(View.GONE);
        else
            mFragmentView.findViewById(R.id.duelo_state_container2).setOnClickListener(this);

        mIsInfo = true;
    }

    /**
     * Delivered on the main thread because it changes views. An event for another section, or any
     * event while the service is unbound, resets the active entry's button to the play icon.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        if (mPlayerInfo.getActualMenu() == playerInfo.getActualMenu() && mPlayerService != null) {
            // INITIALIZED and PREPARED advance the player with prepare and play. PREPARING shows
            // the spinner, PLAYING shows the pause icon, and PAUSED, COMPLETED, RELEASED and
            // STOPPED show the play icon.
            switch (playerInfo.getPlayerState()) {
                case INITIALIZED:
                    mPlayerService.prepare();
                    break;
                case PREPARING:
                    updateState(mPlayingIndex, true, false);
                    break;
                case PREPARED:
                    mPlayerService.play();
                    break;
                case PLAYING:
                    updateState(mPlayingIndex, false, true);
                    break;
                case PAUSED:
                    updateState(mPlayingIndex, false, false);
                    break;
                case COMPLETED:
                    updateState(mPlayingIndex, false, false);
                    break;
                case RELEASED:
                    updateState(mPlayingIndex, false, false);
                    break;
                case STOPPED:
                    updateState(mPlayingIndex, false, false);
                    break;
                default:
                    break;
            }

            mPlayerInfo.setPlayerState(mPlayerInfo.getPlayerState());

        } else {
            updateState(mPlayingIndex, false, false);
        }
    }

    /**
     * id must be 0 or 1. The spinner and the button are never visible together, and play=true
     * shows the pause icon while false shows the play icon.
     */
    public void updateState(int id, boolean showProgress, boolean play) {
        mProgress[id].setVisibility(showProgress ? View.VISIBLE : View.GONE);
        mStateButton[id].setVisibility(showProgress ? View.GONE : View.VISIBLE);
        mStateButton[id].setImageResource(!play ? R.drawable.ic_play_colaborador : R.drawable.ic_pause_colaborador);
    }

    @Override
    public void onResume() {
        // Re-applies the service's current state so the buttons match the player when the dialog
        // comes back to the foreground.
        super.onResume();
        if (mPlayerService != null) {
            onPlayerStateChanged(mPlayerService.getActualPlayerInfo());
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // Casting assumes the binder comes from PlayerService. The UI is then synced at once with
        // whatever the player is already doing.
        mPlayerService = ((PlayerService.PlayerBinder) iBinder).getService();
        onPlayerStateChanged(mPlayerService.getActualPlayerInfo());
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        mPlayerService = null;
        // With the service now null, onPlayerStateChanged takes its reset branch and shows the
        // play icon.
        onPlayerStateChanged(new PlayerInfo());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration and binding happen here and are undone in onDestroy, so both last for the
        // whole fragment lifetime rather than just the view's.
        EventBus.getDefault().register(this);

        Intent intent = new Intent(getContext(), PlayerService.class);
        getActivity().bindService(intent, this, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);

        if (mPlayerService != null) {
            // Releases the player only if it is still serving this section, so playback from
            // another section keeps running.
            if (mPlayerService.getActualPlayerInfo().getActualMenu() == mPlayerInfo.getActualMenu())
                mPlayerService.release();
        }
        // The binding made in onCreate is undone whether or not the service has connected.
        getActivity().unbindService(this);
        super.onDestroy();
    }
}
