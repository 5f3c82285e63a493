/*
 * Shows the musical block playlist fetched from the web with ad rows mixed in, plays an entry's
 * audio through the shared PlayerService, and allows one vote per cooldown window kept in
 * SharedPreferences. onRefresh releases this section's playback and starts the fetch; onResponse
 * fills mBloqueMusicals and then the adapter from that same list, so adapter positions are used as
 * indexes into mBloqueMusicals. Play taps hand media to the service, and EventBus player-state
 * events drive the service through prepare, play and stop while updating the animation of the
 * playing row. The share menu item is enabled only when the response carries a link.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.BloqueMusicalAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.Ad;
import com.lanrarix.nrm.model.BloqueMusical;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.wrapper.BloqueMusicalWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class BloqueMusicalFragment extends NRMFragment implements PullToRefreshView.OnRefreshListener, BloqueMusicalAdapter.OnPlayListener, AdapterView.OnItemClickListener {
    private final String TAG = BloqueMusicalFragment.class.getSimpleName();
    private BloqueMusicalAdapter mAdapter;
    /**
     * Number of entries between two ad rows; addAds uses a period of this plus one.
     */
    private final int AD_SEPARATION_NUMBER = 20;

    private SharedPreferences preferences;

    private final int REQUEST_CODE = 0;
    private final int VOTES_REQUEST_CODE = 1;
    private ArrayList mBloqueMusicals;
    /**
     * Preference keys for the voted row index, the cooldown length in minutes and the epoch time
     * in milliseconds when voting opens again.
     */
    private String mVoteIndexKey;
    private String mVoteMinuteKey;
    private String mVoteTimeMsKey;

    private String mLink;

    public static BloqueMusicalFragment newInstance(Bundle arguments) {
        BloqueMusicalFragment fragment = new BloqueMusicalFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Bloque musical"));
        mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mAdapter = new BloqueMusicalAdapter(getContext());
        mAdapter.setOnClickListener(this);
        mAdapter.setOnPlayListener(this);

        RecyclerView listView = mFragmentView.findViewById(R.id.list);
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setAdapter(mAdapter);

        preferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        mVoteIndexKey = "BM_VOTE_INDEX_PARAM_KEY";
        mVoteMinuteKey = "BM_MINUTO_PARAM_KEY";
        mVoteTimeMsKey  = "BM_VOTE_TIMEMS_PARAM_KEY";
        Calendar current   = Calendar.getInstance();
        Calendar voteTime  = Calendar.getInstance();
        // The stored value is the epoch time in ms when the next vote is allowed; with no stored
        // value it parses "0", so the current time is always later.
        voteTime.setTimeInMillis(Long.parseLong(preferences.getString(mVoteTimeMsKey, "0")));
        if (current.compareTo(voteTime) > 0) {
            SharedPreferences.Editor editor = preferences.edit();
            // Once the cooldown has passed, the saved voted nid is cleared.
            editor.putString("BM_NID", "");
            editor.commit();
        }

        mPlayerInfo = new PlayerInfo(MenuUtils.MENU_BLOQUE_MUSICAL_ID);
        mPlayerInfo.setPlayerType(PlayerService.PlayerTypes.AUDIO);
        // No row is handed to the player yet, so state events are not applied to any row.
        mCurrentPosition = -1;

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        onRefresh();
        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // The static vote counter is reset before every fetch, including pull-to-refresh.
        BloqueMusical.mVotesNumber = 0;
        Receiver getBloqueMusical = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, BloqueMusicalWrapper.class, mPullToRefreshView);
        getBloqueMusical.execute(ConstantsUtil.URL_BLOQUE_MUSICAL, "");
        mRequestQueue.add(getBloqueMusical);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        if(requestCode == REQUEST_CODE) {
            ArrayList BMWrapperReponse = (ArrayList) response;

            // Only the first wrapper is used; an empty response leaves the adapter showing its old
            // rows.
            if(BMWrapperReponse.size() > 0) {
                BloqueMusicalWrapper bloqueMusicalWrapper = (BloqueMusicalWrapper) BMWrapperReponse.get(0);

                // mLink and the share menu are set only for a non-empty link; an empty link leaves
                // both as they were.
                if (bloqueMusicalWrapper.getLink() != null && !bloqueMusicalWrapper.getLink().isEmpty()) {
                    setHasOptionsMenu(true);
                    mLink = bloqueMusicalWrapper.getLink();
                }

                ArrayList<BloqueMusical> bloqueMusicals = bloqueMusicalWrapper.getBloqueMusicals();
                if(bloqueMusicals.size() > 0) {
                    mBloqueMusicals = bloqueMusicals;
                    // Ads are inserted into mBloqueMusicals itself before the adapter gets it, so
                    // both hold the same rows in the same order.
                    addAds(mBloqueMusicals);
                    mAdapter.clear();
                    mAdapter.addAll(mBloqueMusicals);
                    // The played row's position belonged to the rows just replaced.
                    mCurrentPosition = -1;
                }
            }
        } else if (requestCode == VOTES_REQUEST_CODE) {
            // The message uses the stored cooldown length, defaulting to 5; a value of 0 gives the
            // message without a waiting time.
            int minutes = preferences.getInt(mVoteMinuteKey, 5);
            VoteDialog voteDialog = VoteDialog.newInstance("\u00a1Muchas Gracias!", (minutes == 0) ? "Tu voto ha sido almacenado" : String.format("Tu voto ha sido almacenado, podr\u00e1s votar de nuevo en %d min.", minutes));
            voteDialog.show(getChildFragmentManager(), "VoteDialog");
        }
    }

    // Inserts an ad before every AD_SEPARATION_NUMBER items
    public void addAds(ArrayList playlist) {
        // Because the list grows while the loop runs, an ad lands at index 0 and then every 21
        // indexes; for 40 entries ads land at 0 and 21, the size becomes 42 and the loop ends at i
        // = 42.
        for (int i = 0; i < playlist.size(); i++) {
            if (i % (AD_SEPARATION_NUMBER + 1) == 0) {
                playlist.add(i, new Ad());
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);
        MenuItem shareItem = menu.findItem(R.id.share);
        Drawable drawable = shareItem.getIcon();
        // mutate() gives this menu icon its own drawable state, so the toolbar tint does not
        // change other users of the same icon.
        drawable.mutate().setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        shareItem.setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.share) {
            // mLink is set only in onResponse, and the menu is enabled only in that case, so this
            // shares the last non-empty link received.
            String shareContent = mLink;

            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, shareContent);
            startActivity(Intent.createChooser(shareIntent, "Compartir link: "));
        }
        return super.onOptionsItemSelected(item);
    }

    public void makeVoteRequest(String nid, String section) {
        // Sent as the JSON body {"nid": ..., "seccion": ...}; the response is parsed as plain text
        // and handled under VOTES_REQUEST_CODE.
        HashMap voteParams = new HashMap();
        voteParams.put("nid", nid);
        voteParams.put("seccion", section);

        Receiver sendVote = new Receiver(this, Request.Method.JSON, Parser.ParserType.TEXT, VOTES_REQUEST_CODE, String.class, "Enviando voto...");
        JSONObject json = new JSONObject(voteParams);
        sendVote.execute(ConstantsUtil.URL_VOTOS, "", json.toString());
        mRequestQueue.add(sendVote);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only taps on a row's social container count as votes; other clicks are ignored.
        if (view.getId() == R.id.top_ten_list_item_social_container) {
            Calendar current   = Calendar.getInstance();
            Calendar voteTime  = Calendar.getInstance();
            preferences =  getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
            voteTime.setTimeInMillis(Long.parseLong(preferences.getString(mVoteTimeMsKey, "0")));
            // The cooldown is checked against the stored time, read again because another vote may
            // have changed it.
            if (current.compareTo(voteTime) > 0) {
                voteTime.setTimeInMillis(current.getTimeInMillis());
                // Opens the next vote window from now: with the default of 10 minutes, a vote at
                // time T stores T plus 600000 ms, and taps before then get the "already
                // registered" dialog.
                voteTime.add(Calendar.MINUTE, preferences.getInt(mVoteMinuteKey, 10));

                SharedPreferences.Editor editor = preferences.edit();
                editor.putString(mVoteTimeMsKey, Long.toString(voteTime.getTimeInMillis()));
                editor.putInt(mVoteIndexKey, position);
                editor.putString("BM_NID", ((BloqueMusical) mBloqueMusicals.get(position)).getNid());
                editor.commit();
                // The vote is recorded in preferences before the request is sent, so a failed
                // request still starts the cooldown.
                makeVoteRequest(((BloqueMusical) mBloqueMusicals.get(position)).getNid(), "bloque_musical");

                if(mBloqueMusicals.get(position) instanceof BloqueMusical) {
                    mAdapter.updateNid();
                    mAdapter.notifyItemChanged(position);
                }
            } else {
                VoteDialog voteDialog = VoteDialog.newInstance("Lo Sentimos", "Tu voto ya se encuentra registrado.");
                voteDialog.show(getChildFragmentManager(), "VoteDialog");
            }

        }
    }

    private int mCurrentPosition;

    public void setAnimationInList(int actualPosition, boolean preparing, boolean playing) {
        BloqueMusical bloqueMusical = (BloqueMusical) mBloqueMusicals.get(actualPosition);
        // Preparing overrides playing: (true, true) stores playing false and preparing true, so a
        // row never shows both states.
        bloqueMusical.setPlaying((preparing)? false : playing);
        bloqueMusical.setPreparing(preparing);
        mAdapter.notifyItemChanged(actualPosition);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Events from another section's player, events with no service, and events arriving before
        // any play tap fall to the else branch.
        if(mPlayerInfo.getActualMenu() == playerInfo.getActualMenu() && mPlayerService != null && mCurrentPosition != -1) {
            switch (playerInfo.getPlayerState()) {
                // INITIALIZED, PREPARED and COMPLETED move the service to its next step, and the
                // other states only update the row's animation.
                case INITIALIZED:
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
                    setAnimationInList(mCurrentPosition, false, false);
                    break;

                case COMPLETED:
                    mPlayerService.stop();
                    break;

                case RELEASED:
                    if(mCurrentPosition != -1) {
                        setAnimationInList(mCurrentPosition, false, false);
                    }
                    break;
            }
            mPlayerInfo.setPlayerState(playerInfo.getPlayerState());
        } else {
            // Events from another section, or any event while the service is null, reset the
            // animation of the row this fragment last played.
            if (mCurrentPosition != -1) {
                this.setAnimationInList(mCurrentPosition, false, false);
            }
        }

    }

    @Override
    public void onPlay(int actualPosition, int positionClicked) {
        if(mPlayerService != null) {
            BloqueMusical bloqueMusical = (BloqueMusical) mBloqueMusicals.get(positionClicked);

            // A negative actualPosition means no row is active yet, so the clicked entry starts
            // from scratch.
            if (actualPosition < 0) {
                mCurrentPosition = positionClicked;
                Media media = new Media();
                media.setNombreRecurso(bloqueMusical.getTitle());
                media.setRutaRecurso(bloqueMusical.getAudio());

                mPlayerInfo.setMedia(media);
                mPlayerService.setMedia(mPlayerInfo);
            } else if (positionClicked == actualPosition) {
                // A second tap on the active row stops it while it is preparing or playing, and
                // starts it again otherwise.
                if (bloqueMusical.isPreparing() || bloqueMusical.isPlaying()) {
                    mPlayerService.stop();
                } else {
                    mCurrentPosition = positionClicked;
                    Media media = new Media();
                    media.setNombreRecurso(bloqueMusical.getTitle());
                    media.setRutaRecurso(bloqueMusical.getAudio());

                    mPlayerInfo.setMedia(media);
                    mPlayerService.setMedia(mPlayerInfo);
                }
            } else {
                // mCurrentPosition points at the old row while release() runs, so a state event
                // delivered during the release updates that row and not the clicked one.
                mCurrentPosition = actualPosition;

                mPlayerService.release();
                Media media = new Media();
                media.setNombreRecurso(bloqueMusical.getTitle());
                media.setRutaRecurso(bloqueMusical.getAudio());

                mCurrentPosition = positionClicked;
                mPlayerInfo.setMedia(media);
                mPlayerService.setMedia(mPlayerInfo);
            }
        }
    }

    @Override
    public void onStop() {
        if(mPlayerService != null) {
            // Playback is released only when the service's current media belongs to this section,
            // so leaving this screen does not stop another section's audio.
            int actualServiceMenu = mPlayerService.getActualPlayerInfo().getActualMenu();
            if(mPlayerInfo.getActualMenu() == actualServiceMenu) {
                mPlayerService.release();
            }
        }
        super.onStop();
    }

    @Override
    public void onRefresh() {
        if(mPlayerService != null) {
            // The same check as onStop, so a refresh stops this section's audio before its row
            // positions are replaced.
            int actualServiceMenu = mPlayerService.getActualPlayerInfo().getActualMenu();
            if(mPlayerInfo.getActualMenu() == actualServiceMenu) {
                mPlayerService.release();
            }
        }

        makeRequest();
    }
}
