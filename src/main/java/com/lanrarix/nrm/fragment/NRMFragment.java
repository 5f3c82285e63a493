/*
 * Gives screens a shared base that refreshes them by pull-to-refresh: a pull calls `onRefresh`,
 * which runs the subclass's `makeRequest`. The base class also reads the `NID_KEY` argument in
 * `onCreate` and stops the refresh animation in `onPause`. It defines the argument key constants
 * that subclasses use.
 */
package com.lanrarix.nrm.fragment;

import android.os.Bundle;

import com.lanrarix.nrm.base.PlayerFragment;
import com.yalantis.phoenix.PullToRefreshView;

/**
 * Fragment base con recarga mediante pull to refresh.
 */
public abstract class NRMFragment extends PlayerFragment implements PullToRefreshView.OnRefreshListener {

    public static final String TITLE_KEY = "TITLE_KEY";
    public static final String DESCRIPTION_KEY = "DESCRIPTION_KEY";
    public static final String TYPE_KEY = "TYPE_KEY";
    public static final String NID_KEY = "NID_KEY";
    public static final String GALERIA_KEY = "GALERIA_KEY";
    public static final String GALERIA_POSITION_KEY = "GALERIA_POSITION_KEY";
    public static final String CATEGORY_KEY = "CATEGORY_KEY";
    public static final String CONTENT_KEY = "CONTENT_KEY";
    public static final String EVENT_MAP_EVENT_KEY = "EVENT_MAP_KEY";

    /**
     * Nid recibido en los argumentos del fragment.
     */
    protected String mNid;

    protected PullToRefreshView mPullToRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            // The empty-string default covers arguments that lack `NID_KEY`; if there is no
            // arguments bundle at all, `mNid` stays null.
            mNid = getArguments().getString(NID_KEY, "");
        }
    }

    @Override
    public void onPause() {
        // Subclasses may never assign the pull-to-refresh view, so the check avoids a null call.
        // Turning refreshing off here keeps the spinner from still showing when the screen comes
        // back.
        if (mPullToRefreshView != null) {
            mPullToRefreshView.setRefreshing(false);
            mPullToRefreshView.clearAnimation();
            mPullToRefreshView.destroyDrawingCache();
        }
        super.onPause();
    }

    /**
     * Cargar informacion del fragment
     */
    public abstract void makeRequest();

    @Override
    public void onRefresh() {
        // A pull runs the same loading path as the first load, so every subclass's reload logic
        // stays in its `makeRequest`.
        makeRequest();
    }
}
