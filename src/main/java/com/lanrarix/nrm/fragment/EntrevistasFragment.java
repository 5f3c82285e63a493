/*
 * Fetches the interview list with a GET, shows it through the adapter and opens a detail on tap.
 * onCreateView wires the list and the pull-to-refresh view, then starts the first load; each
 * refresh runs makeRequest, whose answer comes back to onResponse and replaces the adapter's
 * contents. onItemClick reads the tapped interview from that same list and hands it whole to
 * DetailsActivity.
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
import com.lanrarix.nrm.adapter.EntrevistasAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.Entrevista;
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
 * Pull-to-refresh list of interviews, the first one shown as a header; tapping any of them opens
 * its detail page with the whole interview as content.
 */
public class EntrevistasFragment extends NRMFragment implements AdapterView.OnItemClickListener {

    /**
     * Tags the one request this screen sends; onResponse ignores any other code.
     */
    private final int REQUEST_CODE = 0;

    private EntrevistasAdapter mAdapter;

    public static Fragment newInstance(Bundle arguments) {

        EntrevistasFragment fragment = new EntrevistasFragment();
        fragment.setArguments(arguments);
        return fragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((TabLayoutActivity)getActivity()).setToolbarTitle(getArguments().getString("TITLE_KEY", "Entrevistas"));

        mFragmentView = inflater.inflate(R.layout.entrevistas_fragment, container, false);
        mAdapter      = new EntrevistasAdapter(getContext());
        mAdapter.setOnClickListener(this);

        RecyclerView recyclerView = mFragmentView.findViewById(R.id.entrevistas_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(mAdapter);

        // Must be set before onRefresh below, since makeRequest hands this view to the Receiver.
        mPullToRefreshView = mFragmentView.findViewById(R.id.entrevistas_pull_to_refresh);
        mPullToRefreshView.setOnRefreshListener(this);

        onRefresh();

        return mFragmentView;

    }

    @Override
    public void makeRequest() {

        // The answer is parsed as an array of Entrevista and comes back to onResponse under
        // REQUEST_CODE.
        Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.ARRAY, REQUEST_CODE, Entrevista.class, mPullToRefreshView);
        receiver.execute(ConstantsUtil.URL_ENTREVISTAS, "");
        mRequestQueue.add(receiver);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {

        switch (requestCode) {
            case REQUEST_CODE:

                // A refresh replaces the list, so the first interview is always the header.
                mAdapter.clear();
                // The cast matches the ARRAY parser type and Entrevista class given to the
                // Receiver in makeRequest.
                mAdapter.addAll((ArrayList<Entrevista>)data);

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // The header is an interview too, so every position, 0 included, opens a detail.
        Entrevista entrevista = mAdapter.getList().get(position);

        Bundle arguments = new Bundle();
        // CONTENT_KEY is the key EntrevistasDetailFragment reads the interview from; it passes
        // whole, so the detail screen makes no request of its own.
        arguments.putParcelable("CONTENT_KEY", entrevista);

        Intent intent = new Intent(getContext(), DetailsActivity.class);
        intent.putExtra("ARGUMENTS_KEY", arguments);
        // Block 42 is also the menu id the detail screen gives its player info.
        intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_ENTREVISTAS_DETAIL);
        startActivity(intent);

    }

    /**
     * The list has no player controls, so player events are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}

}
