/*
 * Loads the list of events with a GET request and shows them in a vertical list that supports
 * pull-to-refresh. Each reply replaces the adapter's contents and is kept in mEvents. A tap on an
 * item opens the detail screen, passing the tapped event's nid.
 */
package com.lanrarix.nrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.EventsAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.Event;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class EventsFragment extends NRMFragment implements AdapterView.OnItemClickListener {

    public EventsAdapter mAdapter;
    public RecyclerView mRecyclerView;
    private final int REQUEST_CODE = 0;
    /**
     * Holds the last list received; onItemClick indexes it by list position, so it must be in the
     * same order as the adapter's contents.
     */
    private ArrayList<Event> mEvents;

    public static Fragment newInstance(Bundle arguments) {

        EventsFragment fragment = new EventsFragment();
        fragment.setArguments(arguments);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((TabLayoutActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Eventos"));

        mFragmentView = inflater.inflate(R.layout.events_list_item, container, false);
        mAdapter      = new EventsAdapter(getActivity());
        mAdapter.setOnClickListener(this);

        mRecyclerView = mFragmentView.findViewById(R.id.recycler_evento);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mRecyclerView.setAdapter(mAdapter);

        mPullToRefreshView = mFragmentView.findViewById(R.id.pull_to_refresh);
        // Pull-to-refresh is handled by this fragment, which inherits the refresh handling from
        // its base class.
        mPullToRefreshView.setOnRefreshListener(this);

        onRefresh();

        return mFragmentView;

    }

    @Override
    public void makeRequest() {

        // The refresh view is passed to the receiver along with the request.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, Event.class, mPullToRefreshView);
        receiver.execute(ConstantsUtil.URL_EVENTOS, "");
        mRequestQueue.add(receiver);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {

        switch (requestCode) {
            case REQUEST_CODE:

                mEvents = (ArrayList<Event>)data;
                // Clearing before adding makes each refresh replace the list rather than append to
                // it, which keeps adapter positions matching indexes in mEvents.
                mAdapter.clear();
                mAdapter.addAll(mEvents);

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // Opens the detail screen under the events menu id, passing the event's nid under NID_KEY
        // inside the ARGUMENTS_KEY bundle.
        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("BLOCK_KEY", MenuUtils.MENU_EVENTOS_ID);
        Bundle arguments = new Bundle();
        arguments.putString("NID_KEY", mEvents.get(position).getNid());
        intent.putExtra("ARGUMENTS_KEY", arguments);
        getContext().startActivity(intent);

    }

    /**
     * This section plays no media, so player-state events are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}

}
