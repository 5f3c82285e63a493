/*
 * Shows the playlist in a list under a row of day tabs. onCreateView reads the daily-mode
 * preference into mIsDaily and builds the tabs, and adding today's tab as selected fires
 * onTabSelected. That handler stores the tab position in mPosition, empties the list and calls
 * onRefresh. makeRequest turns mIsDaily and mPosition into the day part of the URL, and onResponse
 * mixes ad rows into the returned songs before replacing the adapter's contents. The mode is read
 * once per view, so a changed preference shows only when the view is created again.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.PlaylistAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Ad;
import com.lanrarix.nrm.model.Playlist;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Songs played on air (block 9, Home and Details), with ad rows mixed in. In daily mode
 * (PL_MODE_PARAM_KEY true) a single "HOY" tab loads playlist.json; otherwise one tab per weekday,
 * Monday first, loads playlist1.json (Monday) to playlist7.json (Sunday).
 */
public class PlaylistFragment extends NRMFragment implements TabLayout.OnTabSelectedListener {

    /**
     * makeRequest tags its request with this code, and onResponse handles a reply only when it
     * carries this code.
     */
    private final int REQUEST_CODE = 0;
    /**
     * An ad row appears at index 0 and then once every AD_SEPARATION_NUMBER + 1 positions, as in
     * BloqueMusicalFragment.
     */
    private final int AD_SEPARATION_NUMBER = 20;

    private PlaylistAdapter mAdapter;
    private RecyclerView mRecyclerView;
    private boolean mIsDaily;
    /**
     * Monday-first position of the selected day tab.
     */
    private int mPosition;

    public static Fragment newInstance(Bundle arguments) {
        PlaylistFragment fragment = new PlaylistFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without arguments an empty bundle is used, so the title falls back to "Playlist".
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        ((TabLayoutActivity) getActivity()).setToolbarTitle(arguments.getString("TITLE_KEY", "Playlist"));
        mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mAdapter = new PlaylistAdapter(getContext());

        mRecyclerView = mFragmentView.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        mIsDaily = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).getBoolean("PL_MODE_PARAM_KEY", false);
        // Selecting today's tab makes the first request.
        setupTabLayout(mIsDaily);
        return mFragmentView;
    }

    public void setupTabLayout(boolean isDaily) {
        TabLayout tabLayout = mFragmentView.findViewById(R.id.tablayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setVisibility(View.VISIBLE);
        int selectedIndex = 0;
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so todayPosition is 0 for Sunday
        // up to 6 for Saturday, matching the Sunday-first items array below.
        int todayPosition = Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1;

        String[] dias;

        if (isDaily) {
            tabLayout.setBackgroundColor(Configuration.mPrimaryColor);
            dias = new String[]{"HOY"};
        } else {
            dias = new String[7];
            tabLayout.setBackgroundColor(Color.WHITE);
            String[] items = {"D", "L", "M", "M", "J", "V", "S"};
            items[todayPosition] = "HOY";
            // Week starts on Monday: move Sunday to the end
            System.arraycopy(items, 1, dias, 0, items.length - 1);
            dias[dias.length - 1] = items[0];
            // The rotation moves every day one slot left and Sunday to slot 6, and today's tab
            // follows it: Wednesday gives todayPosition 3 and tab 2, while Sunday gives 0 and
            // falls back to tab 6.
            selectedIndex = todayPosition - 1 >= 0 ? todayPosition - 1 : 6;
        }

        for (int i = 0; i < dias.length; i++) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tabView = new TextView(getContext());
            tabView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            tabView.setGravity(Gravity.CENTER);
            tabView.setBackgroundColor(Color.WHITE);
            // TabLayout writes the tab text into the custom view's TextView with this id, which is
            // how setText below reaches this view.
            tabView.setId(android.R.id.text1);
            tabView.setTextColor(Configuration.mPrimaryColor);
            tab.setCustomView(tabView);
            tab.setText(dias[i]);
            // Only today's tab is added selected, so a single request is made.
            tabLayout.addTab(tab, i == selectedIndex);
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Configuration.mPrimaryColor);
            ((TextView) tab.getCustomView()).setTextColor(Color.WHITE);
        }
        // makeRequest reads this position, so it must be set before onRefresh; in weekly mode
        // position 0 is Monday.
        mPosition = tab.getPosition();
        // Empties the list at once so the previous day's songs are not shown while the new day
        // loads.
        mAdapter.clear();
        onRefresh();
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if (tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Color.WHITE);
            ((TextView) tab.getCustomView()).setTextColor(Configuration.mPrimaryColor);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void makeRequest() {
        // Daily mode has no day suffix; the weekly tabs use 1 for Monday up to 7 for Sunday.
        String day = mIsDaily ? "" : String.valueOf(mPosition + 1);
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, Playlist.class, mPullToRefreshView);
        receiver.execute(String.format(ConstantsUtil.URL_PLAYLIST, day), "");
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        if (requestCode == REQUEST_CODE) {
            // The list holds the parsed Playlist objects, and after addAds it also holds Ad rows,
            // hence the raw type.
            ArrayList playlist = (ArrayList) response;
            addAds(playlist);
            // Clearing first makes a pull-to-refresh replace the rows rather than append to them.
            mAdapter.clear();
            mAdapter.addAll(playlist);
            mRecyclerView.scrollToPosition(0);
        }
    }

    // Inserts an ad before every AD_SEPARATION_NUMBER items
    public void addAds(ArrayList playlist) {
        for (int i = 0; i < playlist.size(); i++) {
            // Each insert grows the list, so the check runs on shifted indices. 40 songs get ads
            // at 0 and 21 and end at size 42. 41 songs also get an ad at 42 before the last song.
            // 20 songs get only the ad at 0, and an empty list gets none.
            if (i % (AD_SEPARATION_NUMBER + 1) == 0) {
                playlist.add(i, new Ad());
            }
        }
    }

    /**
     * Empty handler: this screen plays nothing, so player events are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}
}
