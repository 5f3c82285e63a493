package com.lanrarix.nrm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.NoticiasEnfoqueAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.MosaicItem;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * News of one drawer submenu category (block 27): the first item is shown as a header and the rest
 * as a two-column mosaic. Taps open the news detail through the adapter.
 */
public class NoticiasEnfoqueFragment extends NRMFragment {

    private final int REQUEST_CODE = 0;
    private NoticiasEnfoqueAdapter mAdapter;
    /**
     * Submenu category, e.g. "valle" or "cultura" (MenuAdapter builds it from the submenu name).
     */
    private String mCategory;

    public static Fragment newInstance(Bundle arguments) {
        NoticiasEnfoqueFragment fragment = new NoticiasEnfoqueFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        String title = arguments.getString("TITLE_KEY", "Noticias");
        ((TabLayoutActivity) getActivity()).setToolbarTitle(title);
        // An absent category gives "", not null, so the equals call below cannot fail. Items whose
        // category is null never match.
        mCategory = arguments.getString("CATEGORY_KEY", "");

        mFragmentView = inflater.inflate(R.layout.noticias_enfoque_fragment, container, false);

        // The adapter reads the window size from its context and routes taps through HomeActivity.
        mAdapter = new NoticiasEnfoqueAdapter(getActivity(), title);
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.noticias_enfoque_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        mPullToRefreshView = mFragmentView.findViewById(R.id.noticias_enfoque_pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        onRefresh();

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // News are read as mosaic items, the type the adapter casts every position to.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, MosaicItem.class, mPullToRefreshView);
        // This is the same feed as NewsFragment; only items in mCategory are kept, in server
        // order.
        receiver.execute(ConstantsUtil.URL_NEWS, "");
        mRequestQueue.add(receiver);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {
        switch (requestCode) {
            case REQUEST_CODE:
                ArrayList<Object> items = new ArrayList<>();
                // The first matching item becomes the header.
                for (MosaicItem item : (ArrayList<MosaicItem>) data) {
                    if (mCategory.equals(item.getCategoria())) {
                        items.add(item);
                    }
                }
                // After the header, an odd number of tiles gets a filler ("dummy") tile so both
                // columns end level.
                if (items.size() > 1 && (items.size() - 1) % 2 != 0) {
                    items.add(new MosaicItem());
                }
                // Clearing first makes a refresh replace the items rather than append them.
                mAdapter.clear();
                mAdapter.addAll(items);
                break;
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}
}
