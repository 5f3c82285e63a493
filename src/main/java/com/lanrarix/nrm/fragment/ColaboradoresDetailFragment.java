/*
 * Loads one colaborador's page by nid and shows it. onCreateView builds the header and an empty
 * contents list, then starts the load. makeRequest posts the category and nid as a JSON body, and
 * onResponse fills the header from the first returned wrapper and replaces the list with that
 * wrapper's contents. onItemClick reads the tapped content from that same adapter list and sends
 * audio to DetailsActivity as the audio detail block, or video to VideoActivity.
 */
package com.lanrarix.nrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.VideoActivity;
import com.lanrarix.nrm.adapter.ColaboradoresDetailContentsAdapter;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Colaborador;
import com.lanrarix.nrm.model.ColaboradorContenido;
import com.lanrarix.nrm.model.ColaboradoresContentWrapper;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * Detail page for one colaborador: the request by nid returns a list whose first wrapper holds the
 * colaborador (shown as the header) and its contents (listed below). An audio content opens the
 * audio detail, a video one the video player.
 */
public class ColaboradoresDetailFragment extends NRMFragment implements AdapterView.OnItemClickListener {

    /**
     * Tags the single request this page sends, so onResponse can match the answer to it; any other
     * code matches no case and is ignored.
     */
    private final int REQUEST_CODE = 0;

    private ColaboradoresDetailContentsAdapter mAdapter;

    public static ColaboradoresDetailFragment newInstance(Bundle arguments) {

        ColaboradoresDetailFragment colaboradoresDetailFragment = new ColaboradoresDetailFragment();
        colaboradoresDetailFragment.setArguments(arguments);
        return colaboradoresDetailFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        ((TabLayoutActivity)getActivity()).setToolbarTitle("Colaboradores");

        mFragmentView = inflater.inflate(R.layout.colaboradores_detail_fragment, container, false);

        // The header gets the app-wide header height from Configuration as LinearLayout params,
        // which assumes its parent is a LinearLayout.
        mFragmentView.findViewById(R.id.colaboradores_detail_header).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight));

        mAdapter = new ColaboradoresDetailContentsAdapter(getContext());
        mAdapter.setOnClickListener(this);

        RecyclerView recyclerView = mFragmentView.findViewById(R.id.colaboradores_detail_contents);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The list scrolls with the header inside the page's scroll view.
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setAdapter(mAdapter);

        // Loading starts as soon as the view exists; onResponse needs mFragmentView and mAdapter,
        // which are both set above.
        onRefresh();

        return mFragmentView;

    }

    @Override
    public void makeRequest() {

        Map<String, String> params = new HashMap<>();
        params.put("categoria", "colaborador");
        params.put("nid",       mNid);

        // The answer is parsed as an array of ColaboradoresContentWrapper and delivered to
        // onResponse under REQUEST_CODE.
        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, REQUEST_CODE, ColaboradoresContentWrapper.class, "Cargando");
        // The body is the params map as a JSON object, e.g. nid "1234" gives
        // {"categoria":"colaborador","nid":"1234"}, though the HashMap does not fix the key order.
        receiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {

        switch (requestCode) {
            case REQUEST_CODE:

                // The unchecked cast holds because the Receiver in makeRequest was built with
                // ParserType.ARRAY and the wrapper class.
                ArrayList<ColaboradoresContentWrapper> items = (ArrayList<ColaboradoresContentWrapper>)data;
                // Only the first wrapper is used; an empty list leaves the page blank.
                if (items.size() > 0) {

                    ColaboradoresContentWrapper wrapper = items.get(0);
                    Colaborador colaborador = wrapper.getColaborador();

                    // A wrapper without a colaborador still fills the list; only the header is
                    // left as laid out.
                    if (colaborador != null) {
                        ((SimpleDraweeView)mFragmentView.findViewById(R.id.colaboradores_detail_image)).setImageURI(colaborador.getImage());
                        ((TextView)mFragmentView.findViewById(R.id.colaboradores_detail_name)).setText(colaborador.getTitle());
                        ((TextView)mFragmentView.findViewById(R.id.colaboradores_detail_especialidad)).setText(colaborador.getEspecialidad());
                        ((TextView)mFragmentView.findViewById(R.id.colaboradores_detail_text)).setText(FunctionsUtil.deleteHTMLLabels(colaborador.getTexto()));
                    }

                    // A missing "contenido" list is null, which addAll ignores.
                    mAdapter.clear();
                    mAdapter.addAll(wrapper.getColaboradorContenidos());

                }

                break;
        }

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        // position indexes whatever list the last response put in the adapter; getAudio and
        // getVideo are checked with isEmpty and no null check, unlike getVideoYoutube, so they
        // must come as strings, empty when absent.
        ColaboradorContenido contenido = mAdapter.getList().get(position);

        // Audio takes priority over video, the same order the list uses for its icons; a content
        // with neither does nothing.
        if (!contenido.getAudio().isEmpty()) {

            Bundle arguments = new Bundle();
            // CONTENT_KEY is the key ColaboradoresAudioDetailFragment reads the content from, and
            // BLOCK_KEY picks that screen in DetailsActivity; both keys must stay in step with it.
            arguments.putParcelable("CONTENT_KEY", contenido);

            Intent intent = new Intent(getContext(), DetailsActivity.class);
            intent.putExtra("ARGUMENTS_KEY", arguments);
            intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_COLABORADORES_AUDIO_DETAIL);
            startActivity(intent);

        } else if (!contenido.getVideo().isEmpty() || (contenido.getVideoYoutube() != null && !contenido.getVideoYoutube().isEmpty())) {

            // VideoActivity prefers YouTube over the file, so only one source is passed on.
            Video video = new Video();
            // Example: no audio, an empty video and a YouTube link set: the branch is taken
            // through the link, this check fails, and only the YouTube link is passed.
            if (!contenido.getVideo().isEmpty()) {
                video.setVideo(contenido.getVideo());
            } else {
                video.setVideoYoutube(contenido.getVideoYoutube());
            }

            Intent intent = new Intent(getContext(), VideoActivity.class);
            intent.putExtra("CONTENT_KEY", video);
            startActivity(intent);

        }

    }

    /**
     * This page has no player controls, so player events are ignored.
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}

}
