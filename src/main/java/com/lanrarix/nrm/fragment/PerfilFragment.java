package com.lanrarix.nrm.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.util.MenuUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Profile of the logged-in user (block 16), read from what login and profile edit store in
 * USER_PREFERENCES. A user who is not logged in is sent to login first; the edit button opens
 * PerfilEditFragment (Details block 33).
 */
public class PerfilFragment extends NRMFragment implements View.OnClickListener {

    /**
     * This is the only activity result this fragment handles.
     */
    private final int LOGIN_REQUEST_CODE = 0;

    /**
     * Profile fields shown under the name and mail, with their labels; empty fields are left out.
     */
    private static final String[][] FIELDS = {
            {"field_numero", "Teléfono"},
            {"field_fecha_de_nacimiento", "Fecha de nacimiento"},
            {"field_edad", "Edad"},
            {"field_sexo", "Sexo"},
            {"field_cdigo_postal", "Código postal"},
            {"field_delegacin_o_municipio", "Delegación o municipio"},
            {"field_red_social_frecuente", "Red social frecuente"},
            {"field_gnero_electrnico_favorito", "Género electrónico favorito"},
            {"field_artista_favorito", "Artista favorito"}
    };

    private SharedPreferences mPreferences;

    public static Fragment newInstance(Bundle arguments) {
        PerfilFragment fragment = new PerfilFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle arguments = getArguments() != null ? getArguments() : new Bundle();
        ((TabLayoutActivity) getActivity()).setToolbarTitle(arguments.getString("TITLE_KEY", "Perfil"));
        mFragmentView = inflater.inflate(R.layout.perfil_fragment, container, false);

        Button edit = mFragmentView.findViewById(R.id.perfil_edit);
        Configuration.setupButton(getContext(), edit);
        edit.setOnClickListener(this);

        // This is set before onResume, which reads it.
        mPreferences = getContext().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // The profile itself is shown in onResume, so it is current again after an edit.
        if (!mPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false)) {
            // The fragment starts the login itself, so the result comes back to its own
            // onActivityResult.
            startActivityForResult(new Intent(getContext(), LoginActivity.class), LOGIN_REQUEST_CODE);
        }
        return mFragmentView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful login is shown by the onResume that follows; a cancelled one leaves the
        // screen, since there is no profile to show.
        if (requestCode == LOGIN_REQUEST_CODE && resultCode != Activity.RESULT_OK) {
            // Leaving the screen here means a user who never logs in never sees an empty profile.
            getActivity().onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // While logged out nothing is shown; the pending login decides what happens next.
        if (mPreferences.getBoolean("USER_LOGGED_PARAM_KEY", false)) {
            makeRequest();
        }
    }

    /**
     * There is no network call here: the profile is rebuilt from the stored preferences on every
     * resume.
     */
    @Override
    public void makeRequest() {
        // field_imagen holds the local path of the downloaded picture; without one the default
        // picture is shown.
        String picturePath = mPreferences.getString("field_imagen", "");
        Bitmap picture = null;
        if (!picturePath.isEmpty()) {
            // decodeFile gives null for a missing or unreadable file, which falls through to the
            // default picture.
            picture = BitmapFactory.decodeFile(picturePath);
        }
        if (picture == null) {
            picture = BitmapFactory.decodeResource(getResources(), R.drawable.img_perfil);
        }
        ((CircleImageView) mFragmentView.findViewById(R.id.perfil_image)).setImageBitmap(picture);

        // trim() drops the stray space when either name part is missing; with both missing the
        // name is "".
        String name = (mPreferences.getString("field_nombre", "") + " " + mPreferences.getString("field_apellido", "")).trim();
        ((TextView) mFragmentView.findViewById(R.id.perfil_name)).setText(name);
        ((TextView) mFragmentView.findViewById(R.id.perfil_mail)).setText(mPreferences.getString("mail", ""));

        LinearLayout fields = mFragmentView.findViewById(R.id.perfil_fields);
        // This runs on every resume, so the old rows are removed first or they would repeat.
        fields.removeAllViews();
        for (String[] field : FIELDS) {
            String value = mPreferences.getString(field[0], "");
            if (!value.isEmpty()) {
                TextView row = new TextView(getContext());
                // A row reads, for example, "Edad: 30".
                row.setText(field[1] + ": " + value);
                row.setPadding(0, (int) getResources().getDimension(R.dimen.activity_quarter_vertical_margin), 0, 0);
                fields.addView(row);
            }
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.perfil_edit) {
            Intent intent = new Intent(getContext(), DetailsActivity.class);
            // No arguments are passed; the edit page reads the same stored preferences.
            intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_PERFIL_EDIT);
            startActivity(intent);
        }
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}
}
