package com.lanrarix.nrm.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.VideoActivity;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Entrevista;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;

/**
 * Detail screen for one interview: image, title, date and text. Its audio plays through the
 * shared player service with a seek bar; an interview without audio but with a video or YouTube
 * link offers a play button that opens VideoActivity instead.
 */
public class EntrevistasDetailFragment extends AudioDetailFragment {
    /**** ATRIBUTES ****/

    private Entrevista mEntrevista;

    /**** CONSTRUCTOR ****/

    public static EntrevistasDetailFragment newInstance(Bundle arguments){
        EntrevistasDetailFragment entrevistasDetailFragment = new EntrevistasDetailFragment();
        // Arguments rather than fields, so the interview comes back when the system recreates the
        // fragment.
        entrevistasDetailFragment.setArguments(arguments);
        return entrevistasDetailFragment;
    }


    /*** LIFECYCLE ***/

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle("Entrevistas");

        mFragmentView = inflater.inflate(R.layout.entrevistas_detail_fragment, container, false);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight);
        mFragmentView.findViewById(R.id.entrevistas_detail_header_container).setLayoutParams(params);

        // Menu id 42 is the block that opens this screen; it tags this screen's player info.
        setupPlayer(R.id.entrevistas_detail_state, R.id.entrevistas_detail_loading, R.id.entrevistas_detail_seek,
                R.id.entrevistas_detail_duration, R.id.entrevistas_detail_state_container, MenuUtils.SECTION_ENTREVISTAS_DETAIL);
        // The video button shares this fragment's click listener; onClick tells it apart by id.
        mFragmentView.findViewById(R.id.entrevistas_detail_video).setOnClickListener(this);

        // The interview comes whole from EntrevistasFragment; without it the screen stays empty.
        mEntrevista = getArguments().getParcelable("CONTENT_KEY");

        if (mEntrevista != null){
            ((SimpleDraweeView) mFragmentView.findViewById(R.id.entrevistas_detail_image)).setImageURI(mEntrevista.getImage());
            ((TextView) mFragmentView.findViewById(R.id.entrevistas_detail_title)).setText(mEntrevista.getTitle());
            ((TextView) mFragmentView.findViewById(R.id.entrevistas_detail_date)).setText(FunctionsUtil.getDate(getContext(), Long.parseLong(mEntrevista.getCreated()), "EEEE, dd MMMM yyyy"));
            ((TextView) mFragmentView.findViewById(R.id.entrevistas_detail_text)).setText(FunctionsUtil.deleteHTMLLabels(mEntrevista.getTexto()));

            // Audio takes priority over video, as in the list's icons: the player block shows only
            // for audio, the video button only when there is no audio but a video or YouTube link.
            boolean hasAudio = !mEntrevista.getAudio().isEmpty();
            // Only the YouTube link is null-checked; the file and audio fields are compared with
            // empty directly.
            boolean hasVideo = !mEntrevista.getVideo().isEmpty()
                    || (mEntrevista.getVideoYoutube() != null && !mEntrevista.getVideoYoutube().isEmpty());

            mFragmentView.findViewById(R.id.entrevistas_detail_player_container).setVisibility(hasAudio ? View.VISIBLE : View.GONE);
            // With neither audio nor video, the screen shows no player block and no video button.
            mFragmentView.findViewById(R.id.entrevistas_detail_video).setVisibility(!hasAudio && hasVideo ? View.VISIBLE : View.GONE);
        }else{
            mFragmentView.findViewById(R.id.entrevistas_detail_player_container).setVisibility(View.GONE);
        }

        return mFragmentView;
    }

    @Override
    protected Media getMedia(){
        // Null without an interview; otherwise the title names the track and the audio field is
        // its source.
        return mEntrevista != null ? newMedia(mEntrevista.getTitle(), mEntrevista.getAudio()) : null;
    }

    @Override
    public void onClick(View v){
        // The play/pause container is the base class's; this screen adds the video button.
        if (v.getId() == R.id.entrevistas_detail_video){
            openVideo();
        }else{
            // Every other click goes to the base class's play/pause handling.
            super.onClick(v);
        }
    }

    /**
     * VideoActivity prefers YouTube over the video file, so only one source is passed on: the
     * file when there is one, else the YouTube link.
     */
    private void openVideo(){
        Video video = new Video();
        if (!mEntrevista.getVideo().isEmpty()){
            video.setVideo(mEntrevista.getVideo());
        }else{
            // Reached only when the file is empty; the button shows only when hasVideo holds, so
            // the link is then non-empty.
            video.setVideoYoutube(mEntrevista.getVideoYoutube());
        }

        Intent intent = new Intent(getContext(), VideoActivity.class);
        intent.putExtra("CONTENT_KEY", video);
        startActivity(intent);
    }
}
