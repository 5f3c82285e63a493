/*
 * Shows a gallery's images in a swipeable pager that opens at the tapped image, under the gallery
 * title stored in NRM_PREFERENCES. Everything comes from the arguments bundle: the image list
 * under GALERIA_KEY and the start position under GALERIA_POSITION_KEY.
 */
package com.lanrarix.nrm.fragment;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.GaleriaImages;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.model.Galeria;

import java.util.ArrayList;

/**
 * Pages through a gallery's images, starting at the one tapped in the grid.
 */
public class GaleriaDetailFragment extends Fragment {

    /**
     * The bundle should carry GALERIA_KEY and GALERIA_POSITION_KEY, since onCreateView reads both
     * from getArguments() without a null check.
     */
    public static Fragment newInstance(Bundle arguments) {
        Fragment galeriaDetailFragment = new GaleriaDetailFragment();
        galeriaDetailFragment.setArguments(arguments);
        return galeriaDetailFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title falls back to an empty string when none is stored, and the cast requires the
        // host activity to be a TabLayoutActivity.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((TabLayoutActivity)getActivity()).setToolbarTitle(sharedPreferences.getString("MOSAIC_TITLE_GALERIA_PARAM_KEY", ""));

        View fragmentView = inflater.inflate(R.layout.galeria_detail_fragment, container, false);

        // GaleriaAdapter passes the whole list and the tapped position; GaleriaImages shows no
        // page for a missing list.
        ArrayList<Galeria> galerias = getArguments().getParcelableArrayList("GALERIA_KEY");

        ViewPager viewPager = fragmentView.findViewById(R.id.galeria_detail_pager);
        viewPager.setAdapter(new GaleriaImages(getContext(), galerias));
        // This must follow setAdapter, because ViewPager ignores setCurrentItem while it has no
        // adapter; a missing position opens the first image.
        viewPager.setCurrentItem(getArguments().getInt("GALERIA_POSITION_KEY", 0));

        // Saving an image (GaleriaImages' long press) needs the storage permission.
        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0);

        // The permission prompt is only requested here and does not delay returning the view.
        return fragmentView;
    }
}
