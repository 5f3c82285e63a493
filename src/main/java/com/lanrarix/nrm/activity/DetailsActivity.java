/*
 * Shows one detail screen inside a PlayerActivity. It reads a block id and an argument bundle from
 * the launching intent and puts the matching fragment into the home_content container.
 * HomeActivity.OnItemSelected starts it with exactly these two extras whenever an item is opened
 * as a detail. The block id only picks the fragment class, and the bundle is handed unchanged to
 * that fragment's newInstance.
 */
package com.lanrarix.nrm.activity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.PlayerActivity;
import com.lanrarix.nrm.fragment.AlarmsDetailFragment;
import com.lanrarix.nrm.fragment.BloqueMusicalFragment;
import com.lanrarix.nrm.fragment.ColaboradoresAudioDetailFragment;
import com.lanrarix.nrm.fragment.ColaboradoresDetailFragment;
import com.lanrarix.nrm.fragment.EntrevistasDetailFragment;
import com.lanrarix.nrm.fragment.EventsDetailsFragment;
import com.lanrarix.nrm.fragment.EventsMapFragment;
import com.lanrarix.nrm.fragment.GaleriaDetailFragment;
import com.lanrarix.nrm.fragment.GaleriaFragment;
import com.lanrarix.nrm.fragment.NewsDetailsFragment;
import com.lanrarix.nrm.fragment.PerfilEditFragment;
import com.lanrarix.nrm.fragment.PlaylistFragment;
import com.lanrarix.nrm.fragment.PodcastDetailFragment;
import com.lanrarix.nrm.fragment.ProgramacionDetailFragment;
import com.lanrarix.nrm.fragment.PromocionRegistroDetail;
import com.lanrarix.nrm.fragment.PromocionesFragment;
import com.lanrarix.nrm.util.MenuUtils;

public class DetailsActivity extends PlayerActivity {

    /**
     * Intent extra keys shared with HomeActivity: BLOCK_KEY carries an int block id and
     * ARGUMENTS_KEY carries a Bundle.
     */
    public static final String BLOCK_KEY = "BLOCK_KEY";
    public static final String ARGUMENTS_KEY = "ARGUMENTS_KEY";

    @Override
    public int getLayoutResource() {
        return R.layout.details_activity;
    }

    @Override
    public void onResponse(int id, Object result) {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setBackIconAsDisplayHome();
        // A missing block extra reads as 0 and a missing bundle as null, and both are passed on as
        // they are; if 0 matches no case below, the container stays empty.
        final int idBlock = getIntent().getIntExtra(BLOCK_KEY, 0);
        final Bundle arguments = getIntent().getBundleExtra(ARGUMENTS_KEY);

        deployFragment(idBlock, arguments);
    }

    /**
     * Public, so it can also be called after creation to swap the screen; each call replaces
     * whatever fragment home_content holds. An id with no case leaves fragment null and changes
     * nothing.
     */
    public void deployFragment(int idBlock, Bundle arguments) {

        Fragment fragment = null;

        // Each case gives the same bundle to the chosen fragment's factory. For example, a news
        // push from HomeActivity arrives as MENU_NOTICIAS_ID with CATEGORY_KEY and NID_KEY set,
        // and NewsDetailsFragment receives that bundle.
        switch (idBlock) {

            case MenuUtils.MENU_NOTICIAS_ID:  // Noticias

                fragment = NewsDetailsFragment.newInstance(arguments);
                break;

            case MenuUtils.MENU_PROGRAMACION_ID: // Programacion

                fragment = ProgramacionDetailFragment.newInstance(arguments);
                break;

            case MenuUtils.MENU_BLOQUE_MUSICAL_ID: // Bloque Musical

                fragment = BloqueMusicalFragment.newInstance(arguments);
                break;

            case MenuUtils.MENU_PLAYLIST_ID: // Playlist

                fragment = PlaylistFragment.newInstance(arguments);
                break;

            case MenuUtils.MENU_EVENTOS_ID:

                fragment = EventsDetailsFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_PROMO:

                fragment = PromocionesFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_EVENT_MAP:

                fragment = EventsMapFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_GALERIA_IMAGES:

                fragment = GaleriaDetailFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_PROMOCION_DETAIL:

                fragment = PromocionRegistroDetail.newInstance(arguments);
                break;

            case MenuUtils.SECTION_COLABORADORES_DETAIL:

                fragment = ColaboradoresDetailFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_COLABORADORES_AUDIO_DETAIL:

                fragment = ColaboradoresAudioDetailFragment.newInstance(arguments);

                break;

            case MenuUtils.SECTION_ALARMS_DETAIL: // Detalle de alerta

                fragment = AlarmsDetailFragment.newInstance(arguments);
                break;


            case MenuUtils.SECTION_GALERIA: // Galerias

                fragment = GaleriaFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_PERFIL_EDIT: // Editar perfil

                fragment = PerfilEditFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_PODCAST_DETAIL: // Podcast

                fragment = PodcastDetailFragment.newInstance(arguments);
                break;

            case MenuUtils.SECTION_ENTREVISTAS_DETAIL:

                fragment = EntrevistasDetailFragment.newInstance(arguments);
                break;
        }

        if (fragment != null) {

            // commit() must run before the activity's state is saved, which holds when it is
            // called from onCreate; a commit after onSaveInstanceState throws
            // IllegalStateException.
            mFragmentManager.beginTransaction().replace(R.id.home_content, fragment).commit();
        }
    }
}
