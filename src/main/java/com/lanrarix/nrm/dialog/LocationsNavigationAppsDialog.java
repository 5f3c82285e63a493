/*
 * Lets the user pick an installed navigation app to route to a named place, with an option to
 * remember that choice. On creation, a saved default stored as a ';'-separated string is launched
 * directly, and if that app can no longer be opened the default is cleared. Otherwise the view
 * lists only the installed apps out of Waze and Google Maps. onItemClick records the picked app,
 * and onClick saves it as the default and launches it, launches it once, or cancels.
 */
package com.lanrarix.nrm.dialog;

import android.content.ActivityNotFoundException;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.model.LatLng;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.LocationsNavigationAppsAdapter;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.NavigationApp;

import java.util.ArrayList;

public class LocationsNavigationAppsDialog extends DialogFragment implements AdapterView.OnItemClickListener, View.OnClickListener
{
    private String mCorporationName;
    private LatLng mCorporationLocation;

    private View mFragmentView;

    private ArrayList<NavigationApp> mNavigationApps;
    private NavigationApp mSelectedNavigationApp;

    /**
     * Packs the place name and coordinates into the arguments under "name" and "latlng", and
     * onCreate reads them back by the same keys.
     */
    public static DialogFragment newInstance(String name, double lat, double lng)
    {
        Bundle arguments = new Bundle();
        LatLng location = new LatLng(lat, lng);
        arguments.putString("name", name);
        arguments.putParcelable("latlng", location);

        LocationsNavigationAppsDialog dialog = new LocationsNavigationAppsDialog();
        dialog.setArguments(arguments);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        mCorporationName = getArguments().getString("name");
        mCorporationLocation = getArguments().getParcelable("latlng");

        SharedPreferences defaultAppsSettings = PreferenceManager.getDefaultSharedPreferences(getContext());
        // An empty string means no default app has been saved.
        String defaultAppProps = defaultAppsSettings.getString("DEFAULT_NAVIGATION_APP", "");

        if (!defaultAppProps.isEmpty())
        {
            String[] navigationAppProps = defaultAppProps.split(";");

            // Needs at least four ';'-separated parts, in the order the NavigationApp constructor
            // takes them; a shorter value is ignored and the chooser is shown.
            if (navigationAppProps.length >= 4)
            {
                try
                {
                    NavigationApp defaultNavigationApp = new NavigationApp(navigationAppProps[0], navigationAppProps[1], navigationAppProps[2], navigationAppProps[3]);
                    defaultNavigationApp.startNavigation(getContext(), mCorporationLocation, mCorporationName);

                    dismiss();
                }
                catch (ActivityNotFoundException e)
                {
                    // The saved app could not be opened, so the default is erased and the chooser
                    // is shown as usual.
                    defaultAppsSettings.edit().putString("DEFAULT_NAVIGATION_APP", "").apply();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        Window window = getDialog().getWindow();
        if (window != null)
        {
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);

            getDialog().getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        }

        mFragmentView = inflater.inflate(R.layout.locations_navigation_apps, container, false);

        mNavigationApps = new ArrayList<>();
        // Candidate apps in list order; each one is checked for installation below.
        mNavigationApps.add(new NavigationApp("Waze", "navigation_app_waze", "waze://?ll=%s", "com.waze"));
        mNavigationApps.add(new NavigationApp("Google Maps", "navigation_app_maps", "google.navigation:q=%s", "com.google.android.apps.maps"));

        for (int i = 0; i < mNavigationApps.size(); i++)
        {
            NavigationApp navigationApp = mNavigationApps.get(i);

            // Removing an entry shifts the next one down, so i steps back to check it. For
            // example, if Waze is missing it is removed at i 0, Google Maps moves to index 0, and
            // i goes to -1 and then back to 0.
            if (!navigationApp.isAppInstalled(getContext().getPackageManager()))
            {
                mNavigationApps.remove(i);
                i--;
            }
        }

        // If neither app is installed the list has no rows, and only the cancel button has any
        // effect.
        LocationsNavigationAppsAdapter navigationAppsAdapter = new LocationsNavigationAppsAdapter(getContext());
        navigationAppsAdapter.addAll(mNavigationApps);
        navigationAppsAdapter.setOnClickListener(this);

        RecyclerView recyclerView = mFragmentView.findViewById(R.id.locations_navigation_apps_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(navigationAppsAdapter);
        recyclerView.setHasFixedSize(true);

        Button buttonDefault = mFragmentView.findViewById(R.id.locations_navigation_apps_default);
        buttonDefault.setTextColor(Configuration.mPrimaryColor);
        buttonDefault.setOnClickListener(this);

        Button buttonOnce = mFragmentView.findViewById(R.id.locations_navigation_apps_once);
        buttonOnce.setTextColor(Configuration.mPrimaryColor);
        buttonOnce.setOnClickListener(this);

        Button buttonCancel = mFragmentView.findViewById(R.id.locations_navigation_apps_cancel);
        buttonCancel.setTextColor(Configuration.mPrimaryColor);
        buttonCancel.setOnClickListener(this);

        return mFragmentView;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // The position matches mNavigationApps, because the adapter was filled from this same
        // filtered list. The picked row is marked; "Siempre" or "Solo una vez" then opens it.
        mSelectedNavigationApp = mNavigationApps.get(position);
        RecyclerView recyclerView = mFragmentView.findViewById(R.id.locations_navigation_apps_list);
        for (int i = 0; i < recyclerView.getChildCount(); i++)
            recyclerView.getChildAt(i).setActivated(recyclerView.getChildAt(i) == view);
    }

    @Override
    public void onClick(View v)
    {
        SharedPreferences defaultAppsSettings = PreferenceManager.getDefaultSharedPreferences(getContext());

        // "Siempre" and "Solo una vez" wait until an app is picked in the list.
        if (mSelectedNavigationApp == null && v.getId() != R.id.locations_navigation_apps_cancel)
            return;

        switch (v.getId())
        {
            // There are no breaks, so this case saves the default and then runs on into the launch
            // and dismiss cases below. The once case launches and dismisses, and cancel only
            // dismisses.
            case R.id.locations_navigation_apps_default:
            {
                // onCreate reads this back by splitting on ';' and needs at least four parts, so
                // the stored text must keep that form.
                defaultAppsSettings.edit().putString("DEFAULT_NAVIGATION_APP", mSelectedNavigationApp.toString()).apply();

            }
            case R.id.locations_navigation_apps_once:
            {
                try
                {
                    mSelectedNavigationApp.startNavigation(getContext(), mCorporationLocation, mCorporationName);
                }
                catch (ActivityNotFoundException e)
                {
                    Toast.makeText(getContext(), "Error al tratar de abrir la aplicación seleccionada", Toast.LENGTH_SHORT).show();
                    // The default is cleared here too, which also undoes a default saved a moment
                    // earlier by the case above.
                    defaultAppsSettings.edit().putString("DEFAULT_NAVIGATION_APP", "").apply();
                }
            }
            case R.id.locations_navigation_apps_cancel:
            {
                // Reached by all three buttons, including after a failed launch.
                dismiss();
            }
        }
    }
}
