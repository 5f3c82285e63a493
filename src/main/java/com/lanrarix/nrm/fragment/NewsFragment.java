/*
 * Lists all news from URL_NEWS in a two-column pull-to-refresh grid and opens a tapped item in
 * DetailsActivity. The adapter reports taps to onItemClick, which looks the item up by position in
 * mNews, the list from the latest response. That lookup needs the adapter and mNews to hold the
 * same entries in the same order. The detail page is chosen by the MENU_NOTICIAS_ID block and
 * receives the nid and category as arguments.
 */
package com.lanrarix.nrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.NewsAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.New;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Pull-to-refresh grid of news (block 2); tapping one opens its detail page by nid and category.
 */
public class NewsFragment extends NRMFragment implements AdapterView.OnItemClickListener {

    /**
     * This tags the single request, and onResponse ignores any other code.
     */
    private final int REQUEST_CODE = 0;
    private NewsAdapter mAdapter;
    /**
     * This is the list from the latest response and stays null until the first one arrives.
     */
    private ArrayList<New> mNews;

    public static Fragment newInstance(Bundle arguments) {
        NewsFragment fragment = new NewsFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A missing bundle is replaced by an empty one, so the title falls back to "Noticias".
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        ((TabLayoutActivity) getActivity()).setToolbarTitle(arguments.getString("TITLE_KEY", "Noticias"));

        mFragmentView = inflater.inflate(R.layout.news_fragment, container, false);

        // NewsAdapter reads the window size from its context, so it gets the activity.
        mAdapter = new NewsAdapter(getActivity());
        // Taps on tiles come back to onItemClick with the tapped position.
        mAdapter.setOnClickListener(this);

        RecyclerView recyclerView = mFragmentView.findViewById(R.id.news_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        mPullToRefreshView = mFragmentView.findViewById(R.id.news_pull_to_refresh);
        // A pull gesture calls onRefresh on this fragment, which reloads the list.
        mPullToRefreshView.setOnRefreshListener(this);

        onRefresh();

        return mFragmentView;
    }

    @Override
    public void makeRequest() {
        // The pull-to-refresh view is handed to the Receiver, where the detail pages pass a
        // loading text instead.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, New.class, mPullToRefreshView);
        receiver.execute(ConstantsUtil.URL_NEWS, "");
        mRequestQueue.add(receiver);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {
        switch (requestCode) {
            case REQUEST_CODE:
                // mNews is replaced, not appended to, so click positions index the list shown.
                mNews = (ArrayList<New>) data;
                mAdapter.clear();
                mAdapter.addAll(mNews);
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes mNews directly, so a tap is only meaningful after a response has
        // filled both mNews and the adapter.
        New news = mNews.get(position);
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        // MENU_NOTICIAS_ID makes DetailsActivity open the news detail block, which reads the
        // arguments bundle below.
        intent.putExtra("BLOCK_KEY", MenuUtils.MENU_NOTICIAS_ID);
        Bundle arguments = new Bundle();
        arguments.putString("NID_KEY", news.getNid());
        // The detail request is made with the news' own category ("noticia" when it has none).
        arguments.putString("CATEGORY_KEY", news.getCategoria());
        intent.putExtra("ARGUMENTS_KEY", arguments);
        // The activity is started from the context and not for a result, so nothing comes back to
        // this fragment.
        getContext().startActivity(intent);
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}
}
