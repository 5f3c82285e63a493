/*
 * Shows a set of promotions as pages in a ViewPager, with a CircleIndicator linked to it.
 * onCreateView sets the toolbar title from stored preferences. When the arguments carry a
 * non-empty NID_KEY, it asks for the promotions tied to that nid, and onResponse hands the parsed
 * list to the adapter. A share menu item is turned on only when the list is non-empty, and it
 * sends the link of the promotion on the current page.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.PromocionesAdapter;
import com.lanrarix.nrm.base.ReceiverFragment;
import com.lanrarix.nrm.base.TabLayoutActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.model.Promocion;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.util.ArrayList;
import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

import org.json.JSONObject;

public class PromocionesFragment extends ReceiverFragment {

    public static final String NID_KEY = "NID_KEY";

    private final int REQUEST_CODE = 0;

    private ArrayList<Promocion> mPromociones;
    private ViewPager mViewPager;
    private PromocionesAdapter mPromocionesAdapter;

    public static Fragment newInstance(Bundle arguments) {
        Fragment promocionesFragment = new PromocionesFragment();
        promocionesFragment.setArguments(arguments);
        return promocionesFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The title comes from the stored MOSAIC_TITLE_PROMOCIONES_PARAM_KEY value and falls back
        // to an empty string.
        SharedPreferences sharedPreferences = getContext().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((TabLayoutActivity)getActivity()).setToolbarTitle(sharedPreferences.getString("MOSAIC_TITLE_PROMOCIONES_PARAM_KEY", ""));

        mFragmentView = inflater.inflate(R.layout.promociones_fragment, container, false);

        mViewPager = mFragmentView.findViewById(R.id.promociones_view_pager);
        mPromocionesAdapter = new PromocionesAdapter();
        mViewPager.setAdapter(mPromocionesAdapter);
        CircleIndicator circleIndicator = mFragmentView.findViewById(R.id.promociones_circle_indicator);
        circleIndicator.setViewPager(mViewPager);
        // The indicator is registered as a data-set observer so it learns of changes that the
        // adapter reports after the promotions arrive.
        mPromocionesAdapter.registerDataSetObserver(circleIndicator.getDataSetObserver());

        // With no arguments or an empty nid, no request is sent and the pager stays empty.
        if(getArguments() != null && !getArguments().getString(NID_KEY, "").isEmpty()) {
            makePromocionesRequest(getArguments().getString(NID_KEY, ""));
        }

        return mFragmentView;
    }

    public void makePromocionesRequest(String id) {
        final HashMap<String, Object> requestData = new HashMap<>();
        requestData.put("nid", id);
        requestData.put("categoria", "promocion");
        // The body is a JSON object with "nid" set to the given id and "categoria" set to
        // "promocion". The reply is parsed as an array of Promocion and returned to onResponse
        // under REQUEST_CODE, with the given text passed to the Receiver.
        Receiver promocionesReceiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, REQUEST_CODE, Promocion.class, "Obteniendo promociones...");
        promocionesReceiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(requestData).toString());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);
        MenuItem shareMenuItem = menu.findItem(R.id.share);
        Drawable drawable = shareMenuItem.getIcon();
        // mutate gives this item its own drawable state, so the colour filter does not reach other
        // users of the same icon resource.
        drawable = drawable.mutate();
        drawable.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        shareMenuItem.setIcon(drawable);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId() == R.id.share) {
            // mPromociones is only set once the response arrives; the share item is not shown
            // before then, nor for an empty list, because setHasOptionsMenu waits for it.
            String link = mPromociones.get(mViewPager.getCurrentItem()).getLink();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.putExtra(Intent.EXTRA_TEXT, link);
            sendIntent.setType("text/plain");

            startActivity(Intent.createChooser(sendIntent, "Compartir link"));
        }
        // The superclass result is returned for every item, including share.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        switch (requestCode) {
            case REQUEST_CODE:
                mPromociones = (ArrayList<Promocion>) response;
                // The adapter receives the same list object that onOptionsItemSelected indexes by
                // the current page.
                mPromocionesAdapter.setPromotions(mPromociones);
                // The menu is enabled only when promotions arrived, so sharing always has a
                // current promotion to read.
                setHasOptionsMenu(!mPromociones.isEmpty());
                break;
        }
    }
}
