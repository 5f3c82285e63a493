/*
 * Shows one event's details: image, title, schedule, cleaned-up description, location, a static
 * map preview and a row of related events. makeRequest posts the nid and gets back a list whose
 * first item is the event itself and whose remaining items are related events. A non-empty
 * location starts a second request, a geocoding call whose text reply is parsed here for
 * coordinates. The map and the geocode reply can arrive in either order, so the marker is placed
 * by whichever of onResponse and onMapReady runs second. Once the event has loaded, the share menu
 * is enabled, and tapping the location opens a full map screen.
 */
package com.lanrarix.nrm.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.facebook.drawee.view.SimpleDraweeView;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.adapter.EventAdapter;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.event.EventSender;
import com.lanrarix.nrm.model.Event;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.util.AdUtil;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.MenuUtils;
import com.lanrarix.nrm.view.MoreInfoItemDecorator;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EventsDetailsFragment extends NRMFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * Stays null until the first non-empty response; sharing, geocoding and the marker all read
     * it.
     */
    private Event mEvent;
    /**
     * Set only in onMapReady; null until the map fragment has loaded.
     */
    private GoogleMap mMap;
    /**
     * The two request codes tell the event-detail reply apart from the geocoding reply in
     * onResponse.
     */
    private final int REQUEST_CODE = 0;
    private final int LOCATIONS_REQUEST_CODE = 1;

    public static EventsDetailsFragment newInstance(Bundle arguments){

        EventsDetailsFragment eventsDetailsFragment = new EventsDetailsFragment();
        eventsDetailsFragment.setArguments(arguments);
        return eventsDetailsFragment;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The toolbar title comes from shared preferences and is blank if that key was never
        // saved.
        SharedPreferences preferences = getActivity().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        ((ToolbarActivity)getActivity()).setToolbarTitle(preferences.getString("MOSAIC_TITLE_EVENTO_PARAM_KEY", ""));

        mFragmentView = inflater.inflate(R.layout.events_details_fragment, container, false);

        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width  = metrics.widthPixels;
        int height = (int)(width/1.5f);

        mFragmentView.findViewById(R.id.events_details_header).setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height));

        ((TextView)mFragmentView.findViewById(R.id.bottomSheetHeading)).setTextColor(Configuration.mPrimaryColor);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        // Pins the ad to the top-right corner of the events container, using the half vertical and
        // half horizontal margins.
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.setMargins(
                0,
                (int)getResources().getDimension(R.dimen.activity_half_vertical_margin),
                (int)getResources().getDimension(R.dimen.activity_half_horizontal_margin),
                0
        );
        AdUtil.addPublisherAdView(
                (ViewGroup)mFragmentView.findViewById(R.id.events_container),
                params,
                "AD_EVENTOS_PARAM_KEY",
                new AdSize[]{new AdSize(120, 20)}
        );

        SupportMapFragment map = SupportMapFragment.newInstance();
        // commitAllowingStateLoss lets the map be attached even if the host activity has already
        // saved its state, instead of throwing.
        getChildFragmentManager().beginTransaction().replace(R.id.events_detail_map_preview, map).commitAllowingStateLoss();
        // The map loads asynchronously and calls onMapReady later, possibly after the event data
        // has arrived.
        map.getMapAsync(this);

        mFragmentView.findViewById(R.id.events_detail_location).setOnClickListener(this);

        onRefresh();

        return mFragmentView;

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.share_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.share);
        Drawable drawable = menuItem.getIcon();
        drawable.mutate().setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(drawable);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.share) {

            // Reachable only after onResponse has set mEvent, because the menu is enabled only
            // there.
            String url = mEvent.getLinkEvento();

            Intent sendIntent = new Intent();
            sendIntent.setAction(Intent.ACTION_SEND);
            sendIntent.setType("text/plain");
            sendIntent.putExtra(android.content.Intent.EXTRA_TEXT, url);

            startActivity(Intent.createChooser(sendIntent, "Compartir link"));

        }

        return super.onOptionsItemSelected(item);

    }

    @Override
    public void makeRequest() {

        // Posts a JSON body of the form {"categoria":"evento","nid":<nid>} to the nid URL; the
        // reply is parsed as an array of Event.
        Map<String, String> params = new HashMap<>();
        params.put("categoria", "evento");
        params.put("nid",       mNid);

        Receiver receiver = new Receiver(this, Request.Method.JSON, Parser.ParserType.ARRAY, REQUEST_CODE, Event.class, "Cargando");
        receiver.execute(ConstantsUtil.URL_NID, "", new JSONObject(params).toString());
        mRequestQueue.add(receiver);

    }

    @Override
    @SuppressWarnings("unchecked")
    public void onResponse(int requestCode, Object data) {

        switch (requestCode) {
            case REQUEST_CODE:

                ArrayList<Event> items = (ArrayList<Event>)data;
                // An empty list leaves the screen unfilled and the share menu disabled.
                if (items.size() > 0) {

                    // The share menu is enabled only once mEvent exists, because the share handler
                    // reads its link.
                    setHasOptionsMenu(true);

                    mEvent = items.get(0);
                    EventSender.sendEvent(getContext(), "nrm_evento_visto", mEvent.getNid(), "event");

                    ((SimpleDraweeView)mFragmentView.findViewById(R.id.events_detail_image)).setImageURI(Uri.parse(mEvent.getImage()));
                    ((TextView)mFragmentView.findViewById(R.id.events_detail_title)).setText(mEvent.getTitle());
                    ((TextView)mFragmentView.findViewById(R.id.events_detail_horario)).setText(mEvent.getFechaEvento());

                    TextView description = mFragmentView.findViewById(R.id.events_detail_descripcion);
                    String body          = mEvent.getText();
                    if (body != null && !body.isEmpty()) {
                        // Removes only tags made of letters, spaces and slashes:
                        // "<p>Hola</p><br/>" becomes "Hola". A tag with a digit or attributes,
                        // such as "<h1>" or "<a href=...>", is left in place. Each "&nbsp;" then
                        // becomes a space.
                        body = body.replaceAll("</?([A-Za-z ])*/?>", "").replaceAll("&nbsp;", " ");
                    }
                    description.setText(body);

                    String location = mEvent.getUbicacion();
                    // The geocoding request is sent only when there is a location text; without
                    // one the map stays unmarked.
                    if (location != null && !location.isEmpty()) {
                        makeLocationRequest(location);
                    }
                    ((TextView)mFragmentView.findViewById(R.id.events_detail_location)).setText(location);

                    // Every item after the first is a related event: four items give one detail
                    // event and three related events (items 1 to 3). A single item hides the
                    // bottom sheet.
                    int numberEvents = items.size() - 1 > 0 ? items.size() - 1 : 0;

                    if (numberEvents == 0) {
                        mFragmentView.findViewById(R.id.events_detail_bottomSheetLayout).setVisibility(View.GONE);
                    } else {

                        ArrayList<Event> relatedEvents = new ArrayList<>();
                        for (int i = 0; i < numberEvents; i++) {
                            relatedEvents.add(items.get(i+1));
                        }

                        EventAdapter adapter            = new EventAdapter(getContext());
                        RecyclerView eventsRelatedLayout = mFragmentView.findViewById(R.id.events_detail_relacionados);

                        // A single-row horizontal strip of related events.
                        eventsRelatedLayout.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
                        eventsRelatedLayout.setAdapter(adapter);
                        eventsRelatedLayout.addItemDecoration(new MoreInfoItemDecorator((int)getResources().getDimension(R.dimen.activity_quarter_vertical_margin)));

                        adapter.addAll(relatedEvents);

                    }

                }

                break;
            case LOCATIONS_REQUEST_CODE:

                String response = (String)data;
                // A geocode reply is ignored if it is empty or if no event has loaded yet.
                if (response != null && !response.isEmpty() && mEvent != null) {
                    try {

                        JSONObject jsonObject = new JSONObject(response);
                        // A reply with no "status" field counts as "UNKNOWN_ERROR" and is ignored.
                        String status         = jsonObject.optString("status", "UNKNOWN_ERROR");
                        if (status.contentEquals("OK") && jsonObject.has("results")) {
                            JSONArray results = jsonObject.getJSONArray("results");
                            // Only the first result is used, read from
                            // results[0].geometry.location; if any level is missing, the map stays
                            // unmarked.
                            if (results.length() > 0 && results.getJSONObject(0).has("geometry") && results.getJSONObject(0).getJSONObject("geometry").has("location")) {
                                JSONObject location = results.getJSONObject(0).getJSONObject("geometry").getJSONObject("location");
                                if (location.has("lat") && location.has("lng")) {
                                    double latitud  = location.getDouble("lat");
                                    double longitud = location.getDouble("lng");

                                    mEvent.setLatitud(latitud);
                                    mEvent.setLongitud(longitud);
                                    // mMap is set in onMapReady; a reply that comes first leaves
                                    // the place on mEvent for onMapReady to mark.
                                    if (mMap != null) {
                                        markEventPlace();
                                    }
                                }
                            }
                        }
                    }catch (JSONException e) {
                        // Malformed JSON is only logged; the event keeps no coordinates and no
                        // marker is placed.
                        e.printStackTrace();
                    }
                }

                break;
        }

    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPlayerStateChanged(PlayerInfo playerInfo) {}

    private void makeLocationRequest(String address) {

        try {
            // The address is URL-encoded as UTF-8 and formatted into the geocoding URL together
            // with the API key from resources. UTF-8 is always supported in Java, so the catch
            // below does not fire in practice.
            String url = String.format(ConstantsUtil.URL_GOOGLE_GEOCODING_SERVICE, URLEncoder.encode(address, "utf-8"), getString(R.string.geocoding_key));
            // The TEXT parser hands the raw response to onResponse as a String, which is parsed
            // there as JSON.
            Receiver receiver = new Receiver(this, Request.Method.GET, Parser.ParserType.TEXT, LOCATIONS_REQUEST_CODE, String.class, "Cargando");
            receiver.execute(url, "");
            mRequestQueue.add(receiver);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;
        // The preview is static: gestures, compass and toolbars are off, and the full map is
        // reached by tapping the location text.
        mMap.getUiSettings().setAllGesturesEnabled(false);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setIndoorLevelPickerEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);
        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.setTrafficEnabled(false);
        mMap.setIndoorEnabled(false);

        // The geocode reply came before the map was ready: its place is marked now.
        if (mEvent != null && (mEvent.getLatitud() != 0 || mEvent.getLongitud() != 0)) {
            markEventPlace();
        }

    }

    /** Marks the event's geocoded place on the map and zooms to it. */
    private void markEventPlace() {
        // Requires both mMap and mEvent to be set; both callers check this first.
        LatLng latLng = new LatLng(mEvent.getLatitud(), mEvent.getLongitud());
        mMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title((mEvent.getUbicacion() != null ? mEvent.getUbicacion() : "")));
        // Moves the camera to the place at zoom level 15.5.
        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(latLng, 15.5f));
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.events_detail_location:

                // Opens the full map screen, passing the whole event, including any geocoded
                // coordinates, as a parcelable inside the ARGUMENTS_KEY bundle.
                Intent intent = new Intent(getContext(), DetailsActivity.class);
                intent.putExtra("BLOCK_KEY", MenuUtils.SECTION_EVENT_MAP);
                Bundle arguments = new Bundle();
                arguments.putParcelable("EVENT_MAP_KEY", mEvent);
                intent.putExtra("ARGUMENTS_KEY", arguments);
                startActivity(intent);

                break;
        }

    }

}
