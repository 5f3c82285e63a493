/*
 * Loads the radio schedule as a list of day entries and shows one day at a time in a RecyclerView
 * under a row of day tabs. makeRequest sends a GET through a Receiver and the parsed list comes
 * back to onResponse. onResponse reads a stored preference to choose between a single "HOY" tab
 * and seven weekday tabs starting on Monday, then builds the tabs. Selecting a tab fills the
 * adapter from the matching entry and records its index in mPosition. onItemClick reads mPosition
 * to open the details screen for the tapped programme.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.ProgramacionAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.wrapper.ProgramacionWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.Calendar;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ProgramacionFragment extends NRMFragment implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener {

    private final String TAG = ProgramacionFragment.class.getSimpleName();

    /**
     * Request code given to the Receiver and matched in onResponse to recognise the schedule
     * reply.
     */
    private final int REQUEST_CODE = 0;

    /**
     * Read by Monday-first day index (Monday 0 to Sunday 6) in onTabSelected and onItemClick, so
     * the response needs an entry at every index those methods reach.
     */
    private ArrayList<ProgramacionWrapper> mProgramacionWrappers;

    private RecyclerView mRecyclerView;
    private ProgramacionAdapter mAdapter;
    private boolean mIsToday;
    private boolean mIsDaily;
    /**
     * Index into mProgramacionWrappers of the day now listed, set in onTabSelected and read again
     * by onItemClick for the tapped row.
     */
    private int mPosition;

    public static Fragment newInstance(Bundle arguments) {
        ProgramacionFragment programacionFragment = new ProgramacionFragment();
        programacionFragment.setArguments(arguments);
        return programacionFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Programación"));
        mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mAdapter = new ProgramacionAdapter(getContext());
        mAdapter.setOnClickListener(this);

        mRecyclerView = mFragmentView.findViewById(R.id.list);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mAdapter);

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);
        // Runs last so that the adapter, the list and mPullToRefreshView are all assigned before
        // any request or response can use them.
        onRefresh();
        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // Parses the reply as an array of ProgramacionWrapper and returns it to onResponse under
        // REQUEST_CODE; mPullToRefreshView is passed in along with it.
        Receiver programacionReceiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, ProgramacionWrapper.class, mPullToRefreshView);
        programacionReceiver.execute(ConstantsUtil.URL_PROGRAMACION, "");
        mRequestQueue.add(programacionReceiver);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        switch (requestCode) {
            case REQUEST_CODE:
                mProgramacionWrappers = (ArrayList<ProgramacionWrapper>) response;
                // If the flag is missing it defaults to false, which gives the seven-tab weekly
                // layout.
                mIsDaily = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).getBoolean("PG_MODE_PARAM_KEY", false);
                setupTabLayout(mIsDaily);
                break;
        }
    }

    public void setupTabLayout(boolean isDaily) {
        TabLayout tabLayout = mFragmentView.findViewById(R.id.tablayout);
        // Tabs are cleared first because every response rebuilds the whole row.
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setVisibility(View.VISIBLE);
        int selectedIndex = 0;
        // Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so this yields a Sunday-first
        // index from 0 to 6.
        int todayPosition = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;

        String[] dias;

        if(isDaily) {
            tabLayout.setBackgroundColor(Configuration.mPrimaryColor);
            dias = new String [1];
            dias[0] = "HOY";
        }
        else {
            dias = new String [7];
            tabLayout.setBackgroundColor(Color.WHITE);
            String[] items = {"D", "L", "M", "M", "J", "V", "S"};
            // Today's letter is replaced with "HOY" while the array is still Sunday-first. For a
            // Sunday, items[0] becomes "HOY" and then ends up in dias[6].
            items[todayPosition] = "HOY";
            // Week starts on Monday: move Sunday to the end
            System.arraycopy(items, 1, dias, 0, items.length - 1);
            dias[dias.length-1] = items[0];

            // Converts to Monday-first order. Wednesday gives todayPosition 3 and so tab 2, while
            // Sunday gives 0 and wraps to tab 6.
            selectedIndex = todayPosition-1 >= 0 ? todayPosition-1 : 6;
        }

        for (String dia : dias) {
            TabLayout.Tab tab = tabLayout.newTab();
            TextView tabView = new TextView(getContext());
            tabView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            tabView.setGravity(Gravity.CENTER);
            tabView.setBackgroundColor(Color.WHITE);
            tabView.setId(android.R.id.text1);
            tabView.setTextColor(Configuration.mPrimaryColor);
            tab.setCustomView(tabView);
            // "HOY" is kept whole and every other label is cut to its first letter. A null or
            // empty label shows as blank.
            tab.setText(dia != null && !dia.isEmpty() ? dia.contains("HOY") ? dia : dia.substring(0, 1) : "");
            tabLayout.addTab(tab);
        }
        // Selecting today's tab runs onTabSelected, which is where the list is filled.
        // selectedIndex stays 0 in daily mode.
        tabLayout.getTabAt(selectedIndex).select();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        int tabPosition = tab.getPosition();

        if(tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Configuration.mPrimaryColor);
            ((TextView) tab.getCustomView()).setTextColor(Color.WHITE);
        }

        mAdapter.clear();
        // Today's index is computed in the same Monday-first way as in setupTabLayout. On a
        // Friday, DAY_OF_WEEK 6 becomes 5 and then 4.
        mPosition = Calendar.getInstance().get(Calendar.DAY_OF_WEEK)-1;
        mPosition = mPosition-1 >= 0 ? mPosition-1 : 6;
        mIsToday = true;

        // In weekly mode the tab position is the day index, and the list counts as today's only
        // when it matches. Daily mode keeps today's index and mIsToday true.
        if(!mIsDaily) {
            mIsToday = tabPosition == mPosition;
            mPosition = tabPosition;
        }

        mAdapter.setToday(mIsToday);
        mAdapter.addAll(mProgramacionWrappers.get(mPosition).getContenido());
        mRecyclerView.scrollToPosition(0);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        if(tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Color.WHITE);
            ((TextView) tab.getCustomView()).setTextColor(Configuration.mPrimaryColor);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The details screen opens only when StationsInformation.isMilAmApp() returns false.
        // Otherwise tapping a row does nothing.
        if(!StationsInformation.isMilAmApp()) {
            Intent intent = new Intent(getContext(), DetailsActivity.class);
            intent.putExtra("BLOCK_KEY", MenuUtils.MENU_PROGRAMACION_ID);
            Bundle arguments = new Bundle();
            // The nid comes from the same day entry that filled the adapter, so the row position
            // matches its item in that day's content.
            arguments.putString("NID_KEY", mProgramacionWrappers.get(mPosition).getContenido().get(position).getNid());
            arguments.putBoolean("TODAY_KEY", mIsToday);
            intent.putExtra("ARGUMENTS_KEY", arguments);
            getContext().startActivity(intent);
        }
    }

    /**
     * Subscribes on the main thread but ignores player state changes.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) { }
}
