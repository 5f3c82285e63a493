/*
 * Lists podcasts grouped by category, with one tab per category and a search box. makeRequest
 * issues a GET to ConstantsUtil.URL_PODCAST, parsed as an array of PodcastWrapper, and onResponse
 * stores the array and builds the tabs. Selecting a tab refills the adapter with that category's
 * podcasts, and search text filters the adapter's current list. Tapping a row opens
 * DetailsActivity with the podcast under "CONTENT_KEY", the key PodcastDetailFragment reads.
 */
package com.lanrarix.nrm.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.PodcastAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Podcast;
import com.lanrarix.nrm.model.wrapper.PodcastWrapper;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.yalantis.phoenix.PullToRefreshView;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PodcastFragment extends NRMFragment implements TabLayout.OnTabSelectedListener, AdapterView.OnItemClickListener{
    /**** ATTRIBUTES ****/

    /* REQUEST CODES */
    private final int REQUEST_CODE = 0;

    /* DATA */
    private ArrayList<PodcastWrapper> mPodcastWrappers;
    private int mSelectedTabPosition;

    /* UI */
    private PodcastAdapter mAdapter;

    /*** CREATION METHODS ***/

    public static Fragment newInstance(Bundle arguments){
        PodcastFragment podcastFragment = new PodcastFragment();
        podcastFragment.setArguments(arguments);
        return podcastFragment;
    }


    /*** LIFECYCLE ***/

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Podcast"));

        // Uses the playlist layout, which supplies the list, the pull-to-refresh view and the tab
        // layout.
        mFragmentView = inflater.inflate(R.layout.playlist_fragment, container, false);

        mAdapter = new PodcastAdapter(getContext());
        // Row taps from the adapter go to onItemClick.
        mAdapter.setOnClickListener(this);

        RecyclerView recycler = mFragmentView.findViewById(R.id.list);
        recycler.setLayoutManager(new LinearLayoutManager(getContext()));
        recycler.setAdapter(mAdapter);

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        onRefresh();

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // REQUEST_CODE tags the result so onResponse can recognise it; the pull-to-refresh view is
        // handed to the Receiver along with the request.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, PodcastWrapper.class, mPullToRefreshView);
        receiver.execute(ConstantsUtil.URL_PODCAST, "");
        mRequestQueue.add(receiver);
    }

    @Override
    public void onResponse(int requestCode, Object object) {
        if (requestCode == REQUEST_CODE){
            // Unchecked cast; it relies on the Receiver having parsed an array of PodcastWrapper.
            mPodcastWrappers = (ArrayList<PodcastWrapper>) object;
            setupTabLayout();
            // The search menu appears only once data exists to filter.
            setHasOptionsMenu(true);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {
        // Unimplemented method
    }

    /**** CALLBACKS ****/

    public void setupTabLayout(){
        // A fixed 32 dp height, converted to pixels for this device.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, FunctionsUtil.convertDpToPixels(32, getContext()));

        TabLayout tabLayout = mFragmentView.findViewById(R.id.tablayout);
        tabLayout.setLayoutParams(params);
        // Clears old tabs so a refresh rebuilds the row instead of appending a second set.
        tabLayout.removeAllTabs();
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.addOnTabSelectedListener(this);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.setBackgroundColor(Color.WHITE);
        tabLayout.setSelectedTabIndicatorColor(Configuration.mPrimaryColor);
        // A zero-height indicator hides the bar; selection is shown by swapping colours in
        // onTabSelected and onTabUnselected.
        tabLayout.setSelectedTabIndicatorHeight(0);

        for (int i = 0; i < mPodcastWrappers.size(); i++){
            TabLayout.Tab tab = tabLayout.newTab();

            TextView customTabIndicator = new TextView(getContext());
            customTabIndicator.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.MATCH_PARENT));
            customTabIndicator.setPadding((int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0, (int) getResources().getDimension(R.dimen.activity_horizontal_margin), 0);
            customTabIndicator.setGravity(Gravity.CENTER);
            customTabIndicator.setBackgroundColor(Color.WHITE);
            // TabLayout writes a custom view's text into android.R.id.text1, so tab.setText below
            // fills this TextView.
            customTabIndicator.setId(android.R.id.text1);
            customTabIndicator.setTextColor(Configuration.mPrimaryColor);

            tab.setCustomView(customTabIndicator);
            tab.setText(mPodcastWrappers.get(i).getCategoria());

            tabLayout.addTab(tab);
        }

        // With an empty response no tab is selected and the list is left as it was.
        if (mPodcastWrappers.size() > 0){
            // Selecting the first tab fires onTabSelected, which fills the list.
            tabLayout.getTabAt(0).select();
        }
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        mSelectedTabPosition = tab.getPosition();

        // Inverts the colours: a primary background with white text marks the selected tab.
        if (tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Configuration.mPrimaryColor);
            ((TextView) tab.getCustomView()).setTextColor(Color.WHITE);
        }

        // If the position has no wrapper or the podcasts cannot be added, the error is only
        // printed and the cleared list stays empty.
        try{
            mAdapter.clear();
            mAdapter.addAll(mPodcastWrappers.get(tab.getPosition()).getPodcasts());
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
        // Restores the unselected look: a white background with primary-coloured text.
        if (tab.getCustomView() != null && tab.getCustomView() instanceof TextView) {
            tab.getCustomView().setBackgroundColor(Color.WHITE);
            ((TextView) tab.getCustomView()).setTextColor(Configuration.mPrimaryColor);
        }
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {

    }

    /**
     * The row position indexes the adapter's own list, so the tap follows the current filter.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The clicked position indexes the adapter's current list, which a search may have
        // filtered, so it is the podcast the row shows.
        Podcast podcast = mAdapter.getList().get(position);

        Bundle bundle = new Bundle();
        bundle.putParcelable("CONTENT_KEY", podcast);

        Intent i = new Intent(getContext(), DetailsActivity.class);
        i.putExtra("ARGUMENTS_KEY", bundle);
        // Opens the detail screen in the same section that PodcastDetailFragment uses to tag its
        // playback.
        i.putExtra("BLOCK_KEY", MenuUtils.SECTION_PODCAST_DETAIL);
        startActivity(i);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.search_menu, menu);

        MenuItem searchItem = menu.findItem(R.id.search);
        Drawable drawable = searchItem.getIcon();
        // mutate gives this icon its own drawable state, so the tint does not spread to other
        // users of the same drawable.
        drawable = drawable.mutate();
        drawable.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        searchItem.setIcon(drawable);

        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);
        AutoCompleteTextView searchTextView = searchView.findViewById(R.id.search_src_text);
        searchTextView.setTextColor(Configuration.mToolbarTextColor);
        searchTextView.setHintTextColor(Configuration.mToolbarTextColor);
        searchView.setQueryHint("Buscar");
        ImageView searchIcon = searchView.findViewById(R.id.search_mag_icon);
        searchIcon.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.MULTIPLY);

        ImageView closeSearchBar = searchView.findViewById(R.id.search_close_btn);
        closeSearchBar.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.MULTIPLY);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to SearchView; filtering already happens
                // as text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                if (mAdapter != null){
                    // Filters on every keystroke; an empty query goes to the filter like any other
                    // text.
                    mAdapter.getFilter().filter(newText);
                }
                return true;
            }
        });
    }
}
