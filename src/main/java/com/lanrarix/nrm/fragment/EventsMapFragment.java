package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.dialog.LocationsNavigationAppsDialog;
import com.lanrarix.nrm.model.Event;
import com.lanrarix.nrm.model.PlayerInfo;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Full map of one event's place, with a marker at the coordinates EventsDetailsFragment geocoded,
 * and a button offering the installed navigation apps to get there.
 */
public class EventsMapFragment extends NRMFragment implements OnMapReadyCallback, View.OnClickListener {

    private Event mEvent;

    public static Fragment newInstance(Bundle arguments) {

        EventsMapFragment eventsMapFragment = new EventsMapFragment();
        // Arguments rather than fields, so the event comes back when the system recreates the
        // fragment.
        eventsMapFragment.setArguments(arguments);
        return eventsMapFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // An event title that was never saved leaves the toolbar title empty.
        SharedPreferences preferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((TabLayoutActivity)getActivity()).setToolbarTitle(preferences.getString("MOSAIC_TITLE_EVENTO_PARAM_KEY", ""));

        mFragmentView = inflater.inflate(R.layout.events_map_fragment, container, false);

        // The event arrives null when the location was tapped before the detail loaded; the map
        // then shows no marker and the button does nothing.
        mEvent = getArguments().getParcelable(EVENT_MAP_EVENT_KEY);

        SupportMapFragment map = SupportMapFragment.newInstance();
        // A fresh map fragment is placed with every new view, so allowing state loss costs nothing
        // and avoids an exception once state is saved.
        getChildFragmentManager().beginTransaction().replace(R.id.events_map_container, map).commitAllowingStateLoss();
        // onMapReady runs later, once the map is ready; mEvent is already set by then.
        map.getMapAsync(this);

        mFragmentView.findViewById(R.id.events_map_navigate).setOnClickListener(this);

        return mFragmentView;

    }

    /**
     * Nothing to fetch: the map needs only the parcelled event.
     */
    @Override
    public void makeRequest() {
        // Unimplemented function
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}

    @Override
    public void onMapReady(GoogleMap googleMap) {

        if (mEvent != null) {
            LatLng latLng = new LatLng(mEvent.getLatitud(), mEvent.getLongitud());
            googleMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title((mEvent.getUbicacion() != null ? mEvent.getUbicacion() : "")));
            // Zoom 15.5 frames the streets around the place.
            googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.5f));
        }

    }

    @Override
    public void onClick(View v) {

        if (v.getId() == R.id.events_map_navigate && mEvent != null) {
            // The dialog opens the saved default app straight away, or lists the installed ones.
            LocationsNavigationAppsDialog.newInstance(mEvent.getUbicacion(), mEvent.getLatitud(), mEvent.getLongitud())
                    .show(getChildFragmentManager(), "LocationsNavigationAppsDialog");
        }

    }

}
