package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.TopTenAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.TopTen;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Top Ten (block 11, TYPE_KEY 0) and Lanzamientos (block 8, TYPE_KEY 1): plays an entry's audio
 * through the shared PlayerService and sends votes limited by a stored cooldown time, as
 * BloqueMusicalFragment does, with the TT_ or LA_ preference keys.
 */
public class TopTenFragment extends NRMFragment implements TopTenAdapter.OnPlayListener, AdapterView.OnItemClickListener {

    /**
     * Separates the list reply from the vote reply, since both come back to this fragment.
     */
    private final int REQUEST_CODE = 0;
    private final int VOTES_REQUEST_CODE = 1;

    private TopTenAdapter mAdapter;
    private SharedPreferences preferences;
    private ArrayList<TopTen> mTopTens;
    /**
     * 0 for Top Ten, 1 for Lanzamientos; a push that arrives before the menu loads brings no type
     * and opens Top Ten.
     */
    private int mType;
    /**
     * "TT" or "LA": prefix of the vote preference keys and of the voted nid key read by the
     * adapter.
     */
    private String mPrefix;
    private String mVoteIndexKey;
    private String mVoteMinuteKey;
    private String mVoteTimeMsKey;
    private int mCurrentPosition;

    public static Fragment newInstance(Bundle arguments) {
        TopTenFragment fragment = new TopTenFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        // A missing TYPE_KEY gives 0, Top Ten.
        mType = arguments.getInt("TYPE_KEY", 0);
        mPrefix = mType == 0 ? "TT" : "LA";
        ((TabLayoutActivity) getActivity()).setToolbarTitle(arguments.getString("TITLE_KEY", mType == 0 ? "Top Ten" : "Lanzamientos"));
        mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mAdapter = new TopTenAdapter(getContext(), mType);
        mAdapter.setOnClickListener(this);
        mAdapter.setOnPlayListener(this);

        RecyclerView listView = mFragmentView.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(mAdapter);

        preferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mVoteIndexKey = mPrefix + "_VOTE_INDEX_PARAM_KEY";
        mVoteMinuteKey = mPrefix + "_MINUTO_PARAM_KEY";
        mVoteTimeMsKey = mPrefix + "_VOTE_TIMEMS_PARAM_KEY";
        Calendar current = Calendar.getInstance();
        Calendar voteTime = Calendar.getInstance();
        // With nothing stored, the default "0" gives the epoch, so the cooldown counts as over.
        voteTime.setTimeInMillis(Long.parseLong(preferences.getString(mVoteTimeMsKey, "0")));
        // Once the cooldown has expired, the stored voted nid is cleared, so the adapter stops
        // showing an entry as already voted.
        if (current.compareTo(voteTime) > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            // An empty string, not a removed key, marks that no entry is voted.
            editor.putString(mPrefix + "_NID", "");
            editor.commit();
        }

        // The block id marks this screen's player events: 11 for Top Ten, 8 for Lanzamientos.
        mPlayerInfo = new PlayerInfo(mType == 0 ? MenuUtils.MENU_TOP_TEN_ID : MenuUtils.MENU_LANZAMIENTOS_ID);
        // AUDIO makes the service treat the entry's audio as a URL.
        mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.AUDIO);
        // -1 means nothing in this list is selected for playback.
        mCurrentPosition = -1;

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        // Loads the list at once; onRefresh also releases playback that belongs to this screen.
        onRefresh();
        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // The shared vote total is reset before every reload.
        TopTen.setVotesNumber(0);
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, TopTen.class, mPullToRefreshView);
        receiver.execute(mType == 0 ? ConstantsUtil.URL_TOP_TEN : ConstantsUtil.URL_LANZAMIENTOS, "");
        mRequestQueue.add(receiver);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object response) {
        if (requestCode == REQUEST_CODE) {
            // Row positions from taps and play events index this list directly.
            mTopTens = (ArrayList<TopTen>) response;
            mAdapter.clear();
            mAdapter.addAll(mTopTens);
        } else if (requestCode == VOTES_REQUEST_CODE) {
            // A stored 0 gives the message without a waiting time; with nothing stored the text
            // says 5 minutes.
            int minutes = preferences.getInt(mVoteMinuteKey, 5);
            VoteDialog voteDialog = VoteDialog.newInstance("\u00a1Muchas Gracias!", (minutes == 0) ? "Tu voto ha sido almacenado" : String.format("Tu voto ha sido almacenado, podr\u00e1s votar de nuevo en %d min.", minutes));
            voteDialog.show(getChildFragmentManager(), "VoteDialog");
        }
    }

    public void makeVoteRequest(String nid, String section) {
        // The body sent is a JSON object such as {"nid":"123","seccion":"top_ten"}.
        HashMap voteParams = new HashMap();
        voteParams.put("nid", nid);
        voteParams.put("seccion", section);

        // The reply is read as plain text; the string passed here is the progress message shown
        // while the vote is sent.
        Receiver voteReceiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, VOTES_REQUEST_CODE, String.class, "Enviando voto...");
        voteReceiver.execute(ConstantsUtil.URL_VOTOS, "", new JSONObject(voteParams).toString());
        mRequestQueue.add(voteReceiver);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on the vote area count; other taps on a row do nothing.
        if (view.getId() == R.id.top_ten_list_item_social_container) {
            Calendar current = Calendar.getInstance();
            Calendar voteTime = Calendar.getInstance();
            voteTime.setTimeInMillis(Long.parseLong(preferences.getString(mVoteTimeMsKey, "0")));
            // A vote is allowed only after the stored cooldown has passed; the new cooldown ends
            // "now" plus the stored minutes, with a default of 10.
            if (current.compareTo(voteTime) > 0) {
                voteTime.setTimeInMillis(current.getTimeInMillis());
                // Example: with 10 minutes stored, a vote at 12:00 stores 12:10, and the next vote
                // is accepted only after 12:10, because compareTo must be greater than 0.
                voteTime.add(Calendar.MINUTE, preferences.getInt(mVoteMinuteKey, 10));

                String nid = mTopTens.get(position).getNid();
                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(mVoteTimeMsKey, Long.toString(voteTime.getTimeInMillis()));
                // The index is stored next to the nid of the voted entry.
                editor.putInt(mVoteIndexKey, position);
                editor.putString(mPrefix + "_NID", nid);
                // Saved before the request is sent, so a second tap meanwhile is already refused.
                editor.commit();
                makeVoteRequest(nid, mType == 0 ? "top_ten" : "lanzamientos");

                // The adapter reads the voted nid again, so the tapped row shows as voted before
                // the server replies.
                mAdapter.updateNid();
                mAdapter.notifyItemChanged(position);
            } else {
                VoteDialog voteDialog = VoteDialog.newInstance("Lo Sentimos", "Tu voto ya se encuentra registrado.");
                voteDialog.show(getChildFragmentManager(), "VoteDialog");
            }
        }
    }

    public void setAnimationInList(int actualPosition, boolean preparing, boolean playing) {
        TopTen topTen = mTopTens.get(actualPosition);
        // Preparing wins over playing, so a row never shows both at once.
        topTen.setPlaying((preparing) ? false : playing);
        topTen.setPreparing(preparing);
        mAdapter.notifyItemChanged(actualPosition);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Reacts only to events for this screen while a row is selected; any other event clears
        // the selected row's animation.
        if (mPlayerInfo.getActualMenu() == playerInfo.getActualMenu() && mPlayerService != null && mCurrentPosition != -1) {
            switch (playerInfo.getPlayerState()) {
                case INITIALIZED:
                    // The service does not move on by itself: this screen calls prepare on
                    // INITIALIZED and play on PREPARED.
                    mPlayerService.prepare();
                    break;

                case PREPARING:
                    setAnimationInList(mCurrentPosition, true, false);
                    break;

                case PREPARED:
                    mPlayerService.play();
                    break;

                case PLAYING:
                    setAnimationInList(mCurrentPosition, false, true);
                    break;

                case PAUSED:
                case STOPPED:
                case ERROR:
                case RELEASED:
                    setAnimationInList(mCurrentPosition, false, false);
                    break;

                case COMPLETED:
                    // Stopping frees the finished player; the STOPPED event that follows clears
                    // the row's animation.
                    mPlayerService.stop();
                    break;
            }
            // Keeps this screen's copy in step with the last state the service reported.
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        } else {
            // mCurrentPosition is left as it is, so the same row is cleared again on every later
            // event from another menu.
            if (mCurrentPosition != -1) {
                this.setAnimationInList(mCurrentPosition, false, false);
            }
        }
    }

    /**
     * lastPlayed below 0 means no row has played yet, so the clicked row starts. A click on the
     * row that is playing or preparing stops it, and a click on the same row when idle starts it
     * again. A click on a different row releases the current playback before the new media is set.
     */
    @Override
    public void onPlay(int lastPlayed, int current) {
        if (mPlayerService != null) {
            TopTen topTen = mTopTens.get(current);

            if (lastPlayed < 0) {
                mCurrentPosition = current;
                setMedia(topTen);
            } else if (current == lastPlayed) {
                if (topTen.isPreparing() || topTen.isPlaying()) {
                    // The STOPPED event that follows clears the animation; the row stays the
                    // current one.
                    mPlayerService.stop();
                } else {
                    mCurrentPosition = current;
                    setMedia(topTen);
                }
            } else {
                // The old row is current while the release event arrives, so its animation stops.
                mCurrentPosition = lastPlayed;
                mPlayerService.release();

                mCurrentPosition = current;
                setMedia(topTen);
            }
        }
    }

    private void setMedia(TopTen topTen) {
        Media media = new Media();
        // The title becomes the resource name and the audio URL its path, which the AUDIO type
        // plays.
        media.setNombreRecurso(topTen.getTitle());
        media.setRutaRecurso(topTen.getAudio());

        mPlayerInfo.setMedia(media);
        // The service answers with INITIALIZED for this menu, which starts prepare in
        // onPlayerStateChanged.
        mPlayerService.setMedia(mPlayerInfo);
    }

    /**
     * The service is released only if it is still playing this screen's menu, so audio started
     * from another screen keeps playing.
     */
    @Override
    public void onStop() {
        if (mPlayerService != null) {
            int actualServiceMenu = mPlayerService.getActualPlayerInfo().getActualMenu();
            if (mPlayerInfo.getActualMenu() == actualServiceMenu) {
                mPlayerService.release();
            }
        }
        super.onStop();
    }

    /**
     * Playback from this screen is released before reloading, because the rows, and so the stored
     * positions, are about to be replaced.
     */
    @Override
    public void onRefresh() {
        if (mPlayerService != null) {
            int actualServiceMenu = mPlayerService.getActualPlayerInfo().getActualMenu();
            if (mPlayerInfo.getActualMenu() == actualServiceMenu) {
                mPlayerService.release();
            }
        }

        makeRequest();
    }
}
