package com.lanrarix.nrm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;
import androidx.viewpager.widget.ViewPager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.CarouselPagerAdapter;
import com.lanrarix.nrm.adapter.MosaicAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Ad;
import com.lanrarix.nrm.model.CarouselItem;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;
import com.lanrarix.nrm.wheel.WheelFragment;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Home screen (block 1): the carousel, the wheel strip and the two-column mosaic with ad tiles.
 * Tile, slide and wheel taps are routed by their adapters through HomeActivity or DetailsActivity.
 */
public class MosaicFragment extends NRMFragment {

    /**
     * Both requests answer through onResponse, so each needs its own code, and either may arrive
     * first.
     */
    private final int MOSAIC_REQUEST_CODE = 0;
    private final int CAROUSEL_REQUEST_CODE = 1;
    /**
     * An ad tile appears at index 0 and then once every AD_SEPARATION_NUMBER + 1 positions, as in
     * BloqueMusicalFragment.
     */
    private final int AD_SEPARATION_NUMBER = 20;

    private MosaicAdapter mAdapter;
    private ViewPager mCarousel;
    private WheelFragment mWheelFragment;

    /**
     * The start screen is opened with null arguments (HomeActivity.onSelectListener).
     */
    public static Fragment newInstance(Bundle arguments) {
        // The arguments may be null; onCreateView checks for that before reading TITLE_KEY.
        MosaicFragment fragment = new MosaicFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without a title (start screen, back press) the toolbar shows the station logo instead.
        if (getArguments() != null && getArguments().getString("TITLE_KEY") != null) {
            ((TabLayoutActivity) getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY"));
        } else {
            ((TabLayoutActivity) getActivity()).setToolbarImage();
        }
        mFragmentView = inflater.inflate(R.layout.mosaic_fragment, container, false);

        mCarousel = mFragmentView.findViewById(R.id.mosaic_carousel);
        // The carousel height is fixed to Configuration.mHeaderHeight, whatever the layout file
        // says.
        mCarousel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight));

        // MosaicAdapter reads the window size from its context, so it gets the activity.
        mAdapter = new MosaicAdapter(getActivity());
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.mosaic_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        mWheelFragment = new WheelFragment();
        // replace rather than add means a recreated view gets one fresh wheel instead of a stacked
        // one. commitAllowingStateLoss does not throw if state was already saved.
        getChildFragmentManager().beginTransaction().replace(R.id.mosaic_wheel, mWheelFragment).commitAllowingStateLoss();

        mPullToRefreshView = mFragmentView.findViewById(R.id.mosaic_pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        // The commit above is asynchronous, so the wheel has no view yet and this first refresh
        // skips it.
        onRefresh();

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // Both receivers get the same pull-to-refresh view, and a pull always reloads both lists.
        Receiver mosaicReceiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, MOSAIC_REQUEST_CODE, MosaicItem.class, mPullToRefreshView);
        mosaicReceiver.execute(ConstantsUtil.URL_MOSAIC, "");
        mRequestQueue.add(mosaicReceiver);

        Receiver carouselReceiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, CAROUSEL_REQUEST_CODE, CarouselItem.class, mPullToRefreshView);
        carouselReceiver.execute(ConstantsUtil.URL_CARROUSEL, "");
        mRequestQueue.add(carouselReceiver);
    }

    @Override
    public void onRefresh() {
        // The wheel loads itself when its view is created; later pulls reload it with the rest.
        if (mWheelFragment.getView() != null) {
            mWheelFragment.makeWheelRequest();
        }
        makeRequest();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {
        switch (requestCode) {
            case MOSAIC_REQUEST_CODE:
                // This is a raw list because, once addAds has run, it mixes MosaicItem and Ad
                // entries. The ads are added in place before the adapter receives the list.
                ArrayList mosaicItems = (ArrayList) data;
                addAds(mosaicItems);
                mAdapter.clear();
                mAdapter.addAll(mosaicItems);
                break;
            case CAROUSEL_REQUEST_CODE:
                ArrayList<CarouselItem> carouselItems = (ArrayList<CarouselItem>) data;
                // An empty carousel takes no room above the mosaic.
                if (carouselItems.size() > 0) {
                    // Each refresh sets a new adapter, so the old slides are dropped instead of
                    // merged.
                    mCarousel.setAdapter(new CarouselPagerAdapter(getActivity(), carouselItems));
                    mCarousel.setVisibility(View.VISIBLE);
                } else {
                    mCarousel.setVisibility(View.GONE);
                }
                break;
        }
    }

    // Inserts an ad tile before every AD_SEPARATION_NUMBER tiles
    public void addAds(ArrayList mosaic) {
        // size() is read again on every pass because each insert grows the list and shifts the
        // tile at i to i + 1. With 45 tiles, ads land at 0, 21 and 42, giving 48 entries. An ad
        // only goes where a tile already stands, so the list never ends with an ad, and an empty
        // list gets none.
        for (int i = 0; i < mosaic.size(); i++) {
            if (i % (AD_SEPARATION_NUMBER + 1) == 0) {
                mosaic.add(i, new Ad());
            }
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}
}
