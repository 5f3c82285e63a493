/*
 * Requests one gallery's images by nid as a JSON post and shows them in a three-column staggered
 * grid. onCreateView builds the adapter and grid and then starts loading at once. makeRequest
 * queues a Receiver tagged REQUEST_CODE, and onResponse replaces the adapter's contents with the
 * parsed list. Player state events are received but ignored.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.GaleriaAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.Galeria;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * One gallery, loaded by nid, as a grid of images; the adapter itself opens the tapped image in
 * the image pager.
 */
public class GaleriaFragment extends NRMFragment {

    /**
     * This tags the screen's only request, and onResponse ignores any other code.
     */
    private final int REQUEST_CODE = 0;

    /* Columns of the grid; the adapter makes the first image span all of them. */
    private final int SPAN_COUNT = 3;

    private GaleriaAdapter mAdapter;

    public static Fragment newInstance(Bundle arguments) {

        GaleriaFragment galeriaFragment = new GaleriaFragment();
        galeriaFragment.setArguments(arguments);
        return galeriaFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // This is the same stored title the image pager shows, and it is empty when none is
        // stored.
        SharedPreferences preferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((TabLayoutActivity)getActivity()).setToolbarTitle(preferences.getString("MOSAIC_TITLE_GALERIA_PARAM_KEY", ""));

        mFragmentView = inflater.inflate(R.layout.galeria_fragment, container, false);

        // No click listener is set: GaleriaAdapter's view holder opens block 22 on its own.
        mAdapter = new GaleriaAdapter(getContext());

        // GaleriaAdapter casts its items' layout params to the staggered grid's.
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.galeria_list);
        recyclerView.setLayoutManager(new StaggeredGridLayoutManager(SPAN_COUNT, StaggeredGridLayoutManager.VERTICAL));
        recyclerView.setAdapter(mAdapter);

        // Loading starts only after the adapter is attached, because the response writes into
        // mAdapter.
        onRefresh();

        return mFragmentView;

    }

    @Override
    public void makeRequest() {

        Map<String, String> params = new HashMap<>();
        // The body is posted as JSON with categoria set to galeria and this fragment's mNid, to
        // the same URL_NID endpoint the news detail page uses with its own category.
        params.put("categoria", "galeria");
        params.put("nid",       mNid);

        // The response is parsed as an array of Galeria, which is what lets onResponse cast data
        // to that list type.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, REQUEST_CODE, Galeria.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {

        switch (requestCode) {
            case REQUEST_CODE:

                // Clearing first makes a reload replace the grid instead of appending a second
                // copy of the images.
                mAdapter.clear();
                mAdapter.addAll((ArrayList<Galeria>)data);

                break;
        }

    }

    /**
     * The handler is empty because this screen does not react to player changes.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}

}
