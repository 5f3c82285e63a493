package com.lanrarix.nrm.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.ColaboradorContenido;
import com.lanrarix.nrm.model.Media;
import com.lanrarix.nrm.util.FunctionsUtil;
import com.lanrarix.nrm.util.MenuUtils;

/**
 * Audio screen for one colaborador content: image, title and text, with play, pause and a seek
 * bar driving the shared player service.
 */
public class ColaboradoresAudioDetailFragment extends AudioDetailFragment {
    /**** ATRIBUTES ****/

    private ColaboradorContenido mContenido;

    /**** CONSTRUCTOR ****/

    public static ColaboradoresAudioDetailFragment newInstance(Bundle arguments){
        // Arguments rather than fields, so the content comes back when the system recreates the
        // fragment.
        ColaboradoresAudioDetailFragment colaboradoresAudioDetailFragment = new ColaboradoresAudioDetailFragment();
        colaboradoresAudioDetailFragment.setArguments(arguments);
        return colaboradoresAudioDetailFragment;
    }


    /*** LIFECYCLE ***/

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        ((TabLayoutActivity) getActivity()).setToolbarTitle("Colaboradores");

        mFragmentView = inflater.inflate(R.layout.colaboradores_audio_detail_fragment, container, false);

        // The header takes the shared height in Configuration, the same one the colaborador and
        // interview detail headers use.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight);
        mFragmentView.findViewById(R.id.colaboradores_audio_header_container).setLayoutParams(params);

        // Menu id 32 is the block that opens this screen; it tags this screen's player info.
        setupPlayer(R.id.colaboradores_audio_state, R.id.colaboradores_audio_loading, R.id.colaboradores_audio_seek,
                R.id.colaboradores_audio_duration, R.id.colaboradores_audio_state_container, MenuUtils.SECTION_COLABORADORES_AUDIO_DETAIL);

        // The content comes whole from ColaboradoresDetailFragment, which opens this screen only
        // for contents with audio; without it the screen stays empty and play does nothing.
        mContenido = getArguments().getParcelable("CONTENT_KEY");

        if (mContenido != null){
            ((SimpleDraweeView) mFragmentView.findViewById(R.id.colaboradores_audio_image)).setImageURI(mContenido.getImage());
            ((TextView) mFragmentView.findViewById(R.id.colaboradores_audio_title)).setText(mContenido.getTitle());
            ((TextView) mFragmentView.findViewById(R.id.colaboradores_audio_text)).setText(FunctionsUtil.deleteHTMLLabels(mContenido.getTexto()));
        }

        return mFragmentView;
    }

    @Override
    protected Media getMedia(){
        // Built on each call from the parcelled content; the title names the track and the audio
        // field is its source. Null when the arguments held no content.
        return mContenido != null ? newMedia(mContenido.getTitle(), mContenido.getAudio()) : null;
    }
}
