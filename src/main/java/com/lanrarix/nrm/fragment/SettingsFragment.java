/*
 * Settings screen that shows the app version, sizes the header from Configuration, and passes
 * appearance options to SettingsDialog. Seven notification switches mirror a string of '1' and '0'
 * characters kept in NRM_PREFERENCES, one character per switch in a fixed order. Each toggle
 * rewrites that string and sends it, along with the device id read from USER_PREFERENCES, in a
 * JSON request. The server's reply is ignored in onResponse.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.SettingsDialog;
import com.lanrarix.nrm.model.NotificationMessage;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.HashMap;

import org.json.JSONObject;

public class SettingsFragment extends ReceiverFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private static final int NOTIFICATION_REQUEST = 0;

    private SharedPreferences mPreferences;
    private View mFragmentView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mFragmentView = inflater.inflate(R.layout.configuracion_fragment, container, false);

        // The version label is filled from the installed package's versionName. If the package
        // lookup fails, the stack trace is printed and the label is left as the layout defines it.
        try {
            ((TextView) mFragmentView.findViewById(R.id.configuracion_version)).setText(String.format("Versión %s", getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0).versionName));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        View header = mFragmentView.findViewById(R.id.configuracion_header);
        header.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, Configuration.mHeaderHeight));

        // This file holds USER_DEVICE_ID, which is separate from NRM_PREFERENCES where the
        // notification string lives.
        mPreferences = getActivity().getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);

        SettingsDialog.setupConfiguration(getContext(), mFragmentView, this);
        setupNotifications();

        return mFragmentView;
    }

    private void setupNotifications() {
        // Order matches the characters of the stored notification status string
        int[] notificationResources = {
            R.id.perfil_notificaciones_noticias,
            R.id.perfil_notificaciones_promociones,
            R.id.perfil_notificaciones_eventos,
            R.id.perfil_notificaciones_transmision_en_vivo,
            R.id.perfil_notificaciones_duelos,
            R.id.perfil_notificaciones_encuestas,
            R.id.perfil_notificaciones_te_crees_muy_salsa
        };

        SharedPreferences preferences = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // The default "1111111" turns all seven switches on. The stored string needs at least
        // seven characters, because i goes up to 6.
        char[] notificacionesActivas = preferences.getString("USER_NOTIFICATION_ESTATUS", "1111111").toCharArray();

        for(int i=0; i<notificationResources.length; i++) {
            SwitchCompat notificationSwitch = mFragmentView.findViewById(notificationResources[i]);

            // A switch that is missing from the layout is skipped, and its character is left
            // untouched.
            if(notificationSwitch != null) {
                if(notificacionesActivas[i] == '1') {
                    notificationSwitch.getTrackDrawable().setColorFilter(Configuration.mSecondaryColor, PorterDuff.Mode.SRC_ATOP);
                    notificationSwitch.setChecked(true);
                }
                else {
                    notificationSwitch.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
                    notificationSwitch.setChecked(false);
                }
                // The listener is attached only after setChecked, so setting up the starting state
                // sends no request.
                notificationSwitch.setOnCheckedChangeListener(this);
            }
        }
    }

    private void setNotificationState(int resource, boolean isActive) {
        // The indexes follow the order of the array in setupNotifications. An id not listed here
        // leaves -1, and nothing is saved or sent.
        int idx = -1;
        switch (resource) {
            case R.id.perfil_notificaciones_duelos:
                idx = 4;
                break;
            case R.id.perfil_notificaciones_encuestas:
                idx = 5;
                break;
            case R.id.perfil_notificaciones_eventos:
                idx = 2;
                break;
            case R.id.perfil_notificaciones_noticias:
                idx = 0;
                break;
            case R.id.perfil_notificaciones_promociones:
                idx = 1;
                break;
            case R.id.perfil_notificaciones_te_crees_muy_salsa:
                idx = 6;
                break;
            case R.id.perfil_notificaciones_transmision_en_vivo:
                idx = 3;
                break;
        }
        if(idx != -1) {
            SharedPreferences preferences = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
            char[] notificacionesActivas = preferences.getString("USER_NOTIFICATION_ESTATUS", "1111111").toCharArray();
            // For example, turning off eventos with the stored value "1111111" writes index 2 and
            // gives "1101111".
            notificacionesActivas[idx] = isActive ? '1' : '0';
            String newNotificaciones = new String(notificacionesActivas);
            preferences.edit().putString("USER_NOTIFICATION_ESTATUS", newNotificaciones).apply();
            // The whole updated string is sent each time, not only the one flag that changed. The
            // device id defaults to an empty string when it has never been stored.
            makePushNotificationRequest(mPreferences.getString("USER_DEVICE_ID", ""), newNotificaciones);
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
        SwitchCompat swtBtn = (SwitchCompat) compoundButton;
        swtBtn.setOnCheckedChangeListener(this);
        // The change is saved and sent before the track colour is updated: the secondary colour
        // when on, grey when off.
        setNotificationState(compoundButton.getId(), isChecked);
        if(isChecked) {
            swtBtn.getTrackDrawable().setColorFilter(Configuration.mSecondaryColor, PorterDuff.Mode.SRC_ATOP);
        }
        else {
            swtBtn.getTrackDrawable().setColorFilter(Color.GRAY, PorterDuff.Mode.SRC_ATOP);
        }
    }

    public void makePushNotificationRequest(String deviceId, String notificaciones) {
        HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("idEstacion", 6);
        requestData.put("usuario", deviceId);
        requestData.put("dispositivo", "a");
        requestData.put("notificaciones", notificaciones);

        // The reply is parsed as a single NotificationMessage under NOTIFICATION_REQUEST. The
        // Receiver is also added to mRequestQueue.
        Receiver notificationReceiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.RESPONSE, NOTIFICATION_REQUEST, NotificationMessage.class, "Cargando");
        notificationReceiver.execute("https://station-services.example/apps/api/Servicios/setUsuario.php", "", new JSONObject(requestData).toString());
        mRequestQueue.add(notificationReceiver);
    }

    @Override
    public void onClick(View view) {
        // The flag is true when the clicked view is either of the two background options.
        // SettingsDialog receives it along with the view id.
        boolean isDarkMode = view.getId() == R.id.settings_dark_background || view.getId() == R.id.settings_light_background;
        SettingsDialog.setupPreferences(isDarkMode, view.getId(), mFragmentView, getContext());
    }

    /**
     * Replies to the notification request need no handling on this screen.
     */
    @Override
    public void onResponse(int requestCode, Object response) { }
}
