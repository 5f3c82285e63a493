/*
 * Drives the app through Robolectric from the home screen to several detail screens, tapping list
 * rows by their visible text and checking that each started DetailsActivity carries the expected
 * block extra. Audio screens are checked through PlayerInfo events that a States subscriber
 * collects on the default EventBus; playAndPause registers it and tearDown unregisters it. Screens
 * that hold a map are built by hand in followDetailWithMap, so a proxy GoogleMap reaches the
 * fragment before it resumes. Every marker those screens add lands in mMarkers, which the whole
 * test shares. The gallery and navigation checks read DownloadManager, default shared preferences
 * and started intents through Robolectric shadows.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.VideoActivity;
import com.lanrarix.nrm.model.Galeria;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.service.PlayerService.PlayerStates;
import com.lanrarix.nrm.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * The detail screens from the app's start: interviews (19 -> 42), colaboradores (18 -> 31 -> 32),
 * a gallery from the mosaic (29 -> 22) and an event's full map (12 -> 21).
 */
@RunWith(RobolectricTestRunner.class)
public class DetailScreensTest {

    /** Player states posted on EventBus, as "menu:state". */
    public static class States {
        /**
         * Entries are kept in posting order with duplicates, so the indexOf comparison in
         * playAndPause tells which state was posted first.
         */
        final List<String> mSeen = new ArrayList<>();

        /**
         * EventBus calls this for each PlayerInfo posted while registered, and it records the menu
         * and state joined by a colon, so menu 42 playing gives "42:PLAYING".
         */
        @Subscribe
        public void on(PlayerInfo info) {
            mSeen.add(info.getActualMenu() + ":" + info.getPlayerState());
        }
    }

    /**
     * JUnit makes a new instance for each test, so every test starts with an empty States list and
     * an empty mMarkers.
     */
    private final States mStates = new States();
    /**
     * The nowhere proxy adds to this on each addMarker call across both map screens of a test, so
     * the event screen's marker is index 0 and the full map's marker is index 1.
     */
    private final List<MarkerOptions> mMarkers = new ArrayList<>();

    @After
    public void tearDown() {
        // Only playAndPause registers mStates, so the check avoids unregistering an object the bus
        // does not hold. Unregistering keeps this subscriber from hearing posts made in a later
        // test.
        if (EventBus.getDefault().isRegistered(mStates))
            EventBus.getDefault().unregister(mStates);
    }

    @Test
    public void interviewShowsAndPlaysItsAudio() throws Exception {
        HomeActivity home = Host.start();
        tapRow(home, R.id.nav_menu, "Entrevistas");
        tapRow(home, R.id.entrevistas_list, "Marisol Vega en Despierta con Cien");

        Activity details = followDetail(home, 42);
        assertEquals("Marisol Vega en Despierta con Cien", text(details, R.id.entrevistas_detail_title));
        assertEquals("Entrevista completa.", text(details, R.id.entrevistas_detail_text).trim());
        // Only the year is checked, so the date's format does not matter.
        assertTrue(text(details, R.id.entrevistas_detail_date).contains("2024"));

        playAndPause(details, R.id.entrevistas_detail_state_container, 42);
    }

    @Test
    public void interviewWithOnlyAVideoOffersItsPlayer() throws Exception {
        HomeActivity home = Host.start();
        tapRow(home, R.id.nav_menu, "Entrevistas");
        tapRow(home, R.id.entrevistas_list, "Los Cometas hablan de su gira");

        Activity details = followDetail(home, 42);
        // This interview has no audio, so the player container is GONE, and tapping the video view
        // starts VideoActivity with a Video parcelable under CONTENT_KEY.
        assertEquals(View.GONE, details.findViewById(R.id.entrevistas_detail_player_container).getVisibility());
        details.findViewById(R.id.entrevistas_detail_video).performClick();
        Intent video = shadowOf(details).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("https://www.youtube.com/watch?v=cien0000182", ((Video) video.getParcelableExtra("CONTENT_KEY")).getVideoYoutube());
    }

    @Test
    public void colaboradorShowsContentsAndPlaysAnAudio() throws Exception {
        HomeActivity home = Host.start();
        tapRow(home, R.id.nav_menu, "Colaboradores");
        tapRow(home, R.id.list, "Ana Ruiz");

        Activity colaborador = followDetail(home, 31);
        // The name is polled for, because it can be filled after followDetail's 200 ms pump has
        // ended.
        Host.until(() -> "Ana Ruiz".equals(text(colaborador, R.id.colaboradores_detail_name)), 20_000);
        assertEquals("Conducción matutina", text(colaborador, R.id.colaboradores_detail_especialidad));
        RecyclerView contents = colaborador.findViewById(R.id.colaboradores_detail_contents);
        // This colaborador has two contents, and tapping the one below opens it as block 32.
        assertEquals(2, contents.getAdapter().getItemCount());
        tapRow(colaborador, R.id.colaboradores_detail_contents, "Ana Ruiz: consejos para empezar el día");

        Activity audio = followDetail(colaborador, 32);
        assertEquals("Ana Ruiz: consejos para empezar el día", text(audio, R.id.colaboradores_audio_title));
        assertEquals("Cápsula de audio de la mañana.", text(audio, R.id.colaboradores_audio_text).trim());
        playAndPause(audio, R.id.colaboradores_audio_state_container, 32);
    }

    @Test
    public void galleryFromMosaicShowsImagesAndOpensTheTappedOne() throws Exception {
        HomeActivity home = Host.start();
        tapRow(home, R.id.mosaic_list, "Galería: Concierto de Aniversario");

        Activity galeria = followDetail(home, 29);
        assertEquals("Galerías", text(galeria, R.id.toolbar_title));
        RecyclerView grid = galeria.findViewById(R.id.galeria_list);
        // The grid fills from a request, and the server log must then show an /app/nid.php call
        // that mentions galeria and 901.
        Host.until(() -> grid.getAdapter().getItemCount() == 4, 20_000);
        assertTrue(StandInServer.start().log().stream().anyMatch(l -> l.contains("/app/nid.php") && l.contains("galeria") && l.contains("901")));
        // Position 2 may not be bound until layout runs, so its holder is awaited before the
        // click. The pager must then open at that same index out of four items.
        Host.until(() -> grid.findViewHolderForAdapterPosition(2) != null, 5_000);
        grid.findViewHolderForAdapterPosition(2).itemView.performClick();

        Activity pager = followDetail(galeria, 22);
        ViewPager viewPager = pager.findViewById(R.id.galeria_detail_pager);
        assertEquals(4, viewPager.getAdapter().getCount());
        assertEquals(2, viewPager.getCurrentItem());

        // a fresh install is asked for the storage permission; once it is granted (and the
        // device's storage is mounted), a long press saves the image shown
        assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, shadowOf(pager).getLastRequestedPermission().requestedPermissions);
        // The grant goes to the application shadow without calling onRequestPermissionsResult, so
        // only checks made after it, such as the one at the long press, see it.
        shadowOf(Host.app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // The pager keeps neighbouring pages as children too, so the shown page is the child whose
        // left edge equals the pager's scroll offset.
        View shown = null;
        for (int i = 0; i < viewPager.getChildCount(); i++)
            if (viewPager.getChildAt(i).getLeft() == viewPager.getScrollX())
                shown = viewPager.getChildAt(i);
        // If no child matched, shown stays null and this call throws, which fails the test.
        shown.performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(200);
        // An empty Query returns every download the shadow holds, so a count of one means exactly
        // one enqueue. Its URI must equal the image at index 2 of the intent's GALERIA_KEY list.
        Cursor saved = ((DownloadManager) Host.app().getSystemService(Context.DOWNLOAD_SERVICE)).query(new DownloadManager.Query());
        assertEquals(1, saved.getCount());
        saved.moveToFirst();
        Galeria image = pager.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY).<Galeria>getParcelableArrayList("GALERIA_KEY").get(2);
        assertEquals(image.getImage(), saved.getString(saved.getColumnIndex(DownloadManager.COLUMN_URI)));
    }

    @Test
    public void eventMapOpensNavigationApps() throws Exception {
        HomeActivity home = Host.start();
        tapRow(home, R.id.nav_menu, "Eventos");
        tapRow(home, R.id.recycler_evento, "Concierto de Aniversario Stereo Cien");

        // The event screen holds a map, so followDetailWithMap builds it, and the single marker it
        // adds sits at 19.4248, -99.1949.
        Activity event = followDetailWithMap(home, 12);
        Host.until(() -> mMarkers.size() == 1, 20_000);
        assertEquals(new LatLng(19.4248, -99.1949), mMarkers.get(0).getPosition());
        event.findViewById(R.id.events_detail_location).performClick();

        // The full map adds a second marker to the same list, titled with the venue.
        Activity map = followDetailWithMap(event, 21);
        assertEquals(2, mMarkers.size());
        assertEquals("Auditorio Nacional, Ciudad de México", mMarkers.get(1).getTitle());

        // with Google Maps installed: "Siempre" waits for a pick; "Solo una vez" opens the picked app
        PackageInfo maps = new PackageInfo();
        maps.packageName = "com.google.android.apps.maps";
        // Installing a package under this name lets Google Maps appear in the navigation apps
        // list.
        shadowOf(Host.app().getPackageManager()).installPackage(maps);
        map.findViewById(R.id.events_map_navigate).performClick();
        View apps = navigationApps(map);
        // This is pressed before any pick, so it must start nothing and save nothing. The
        // preference check below confirms that "Solo una vez" left DEFAULT_NAVIGATION_APP empty.
        apps.findViewById(R.id.locations_navigation_apps_default).performClick();
        tapRow(apps, R.id.locations_navigation_apps_list, "Google Maps");
        apps.findViewById(R.id.locations_navigation_apps_once).performClick();
        assertNavigatesWithMaps(map);
        assertEquals("", PreferenceManager.getDefaultSharedPreferences(Host.app()).getString("DEFAULT_NAVIGATION_APP", ""));

        // "Siempre" opens it and keeps it: the next "Cómo llegar" goes straight to it
        map.findViewById(R.id.events_map_navigate).performClick();
        apps = navigationApps(map);
        tapRow(apps, R.id.locations_navigation_apps_list, "Google Maps");
        apps.findViewById(R.id.locations_navigation_apps_default).performClick();
        assertNavigatesWithMaps(map);
        map.findViewById(R.id.events_map_navigate).performClick();
        // With a default saved, the tap starts Maps directly. The pump lets any dialog appear, so
        // assertNavigatesWithMaps can confirm that none did.
        Host.pump(200);
        assertNavigatesWithMaps(map);
    }

    // ------------------------------------------------------------------ helpers

    /** The navigation-apps dialog's view, once the map screen shows it. */
    private static View navigationApps(Activity map) {
        // A one-element array lets the lambda hand back the fragment it found. Both the tag lookup
        // and the fragment's view are awaited, because a dialog's view exists only after its
        // transaction runs.
        Fragment[] dialog = new Fragment[1];
        Host.until(() -> (dialog[0] = screen(map).getChildFragmentManager().findFragmentByTag("LocationsNavigationAppsDialog")) != null
                && dialog[0].getView() != null, 5_000);
        return dialog[0].getView();
    }

    /** Google Maps was asked once to navigate to the event, and the dialog is gone. */
    private static void assertNavigatesWithMaps(Activity map) {
        // It takes exactly one started intent and then requires none more, so a duplicate
        // navigation start fails. The expected data string keeps the space after the comma.
        Intent navigation = shadowOf(map).getNextStartedActivity();
        assertEquals("com.google.android.apps.maps", navigation.getPackage());
        assertEquals("google.navigation:q=19.4248, -99.1949", navigation.getDataString());
        assertNull(shadowOf(map).getNextStartedActivity());
        // The pump lets the dismissal run before the tag is looked up again.
        Host.pump(200);
        assertNull(screen(map).getChildFragmentManager().findFragmentByTag("LocationsNavigationAppsDialog"));
    }

    /** Follows the DetailsActivity the given activity started, checking its block. */
    private static Activity followDetail(Activity from, int block) throws Exception {
        // The -1 default makes a missing block extra fail the equality check.
        Activity next = Host.follow(from, 20_000);
        assertTrue(next instanceof DetailsActivity);
        assertEquals(block, next.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, -1));
        // The pump lets the new screen run its pending work before callers read its views.
        Host.pump(200);
        return next;
    }

    /**
     * Follows a DetailsActivity whose screen holds a Google map. Google's renderer does not run
     * here, so this plays its part: right when the screen is made, before any reply arrives, it
     * hands the screen a map whose calls go nowhere but whose markers are kept in mMarkers.
     */
    private Activity followDetailWithMap(Activity from, int block) {
        // The intent is peeked until it appears and then consumed, so a later
        // getNextStartedActivity call will not return it again.
        Intent[] next = new Intent[1];
        Host.until(() -> (next[0] = shadowOf(from).peekNextStartedActivity()) != null, 20_000);
        shadowOf(from).getNextStartedActivity();
        assertEquals(block, next[0].getIntExtra(DetailsActivity.BLOCK_KEY, -1));
        // Only create and start run here, so the screen fragment exists but has not resumed when
        // it receives the proxy map below.
        ActivityController<DetailsActivity> controller = Robolectric.buildActivity(DetailsActivity.class, next[0]).create().start();
        // The camera factory and the map both get nowhere proxies, so any camera update the screen
        // builds and any map call it makes return empty values, while each addMarker is recorded.
        CameraUpdateFactory.zza(nowhere(ICameraUpdateFactoryDelegate.class));
        ((OnMapReadyCallback) screen(controller.get())).onMapReady(new GoogleMap(nowhere(IGoogleMapDelegate.class)));
        // Resume and visibility follow only once the map is in place.
        controller.postCreate(null).resume().visible();
        Host.visible(controller.get());
        return controller.get();
    }

    /** An implementation that answers every call with an empty value, keeping the markers added. */
    @SuppressWarnings("unchecked")
    private <T> T nowhere(Class<T> type) {
        // Each call to an interface-returning method gets a fresh nested proxy, so chained calls
        // never meet null. Primitive returns get zero or false by reading element 0 of a new
        // one-element array, while void and class returns get null. addMarker is matched by name
        // on any proxied interface, and its return follows the same rules.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("addMarker"))
                mMarkers.add((MarkerOptions) args[0]);
            Class<?> result = method.getReturnType();
            if (result.isInterface())
                return nowhere(result);
            return result.isPrimitive() && result != void.class ? Array.get(Array.newInstance(result, 1), 0) : null;
        });
    }

    /** Taps the row of the activity's list that shows the given text, once the list holds it. */
    private static void tapRow(Activity activity, int list, String label) {
        tapRow(activity.getWindow().getDecorView(), list, label);
    }

    private static void tapRow(View root, int list, String label) {
        View[] row = new View[1];
        // Each poll either finds the row or scrolls one step, so a row off screen is reached over
        // repeated polls within 30 s.
        Host.until(() -> (row[0] = findRow(root.findViewById(list), label)) != null, 30_000);
        row[0].performClick();
    }

    /** The row on screen that shows the text; otherwise scrolls one row past the screen (back to the top at the end). */
    private static View findRow(RecyclerView list, String label) {
        // This returns null while the list is missing, has no adapter or has laid out no child
        // yet, and the caller polls again.
        if (list == null || list.getAdapter() == null || list.getChildCount() == 0)
            return null;
        int last = 0;
        for (int i = 0; i < list.getChildCount(); i++) {
            if (hasText(list.getChildAt(i), label))
                return list.getChildAt(i);
            // The highest adapter position on screen is kept, since child order is not assumed to
            // match position order.
            last = Math.max(last, list.getChildAdapterPosition(list.getChildAt(i)));
        }
        // For example, if positions 0 to 5 of 10 are on screen, it scrolls to 6. When the last
        // item is already shown, it goes back to 0 and the search starts over.
        list.scrollToPosition(last + 1 < list.getAdapter().getItemCount() ? last + 1 : 0);
        return null;
    }

    private static boolean hasText(View view, String label) {
        // contentEquals compares against any CharSequence, including styled text. The search goes
        // depth-first and stops at the first match.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
            return true;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), label))
                    return true;
        return false;
    }

    private static Fragment screen(Activity activity) {
        // Both the home and detail activities keep their current screen fragment in
        // R.id.home_content.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    private static String text(Activity activity, int id) {
        // This throws if the view is absent or is not a TextView, which fails the test.
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Taps play once the screen has its player service, until it plays; a second tap pauses. */
    private void playAndPause(Activity activity, int button, int menu) {
        // The tap waits until the fragment's mPlayerService field, read by reflection, is set.
        Fragment screen = screen(activity);
        Host.until(() -> ReflectionHelpers.getField(screen, "mPlayerService") != null, 10_000);
        // The subscriber is registered only now, so states posted before the tap are not recorded.
        EventBus.getDefault().register(mStates);
        activity.findViewById(button).performClick();
        Host.until(() -> mStates.mSeen.contains(menu + ":" + PlayerStates.PLAYING), 20_000);
        // PREPARED must come before PLAYING, and the failure message lists every state seen.
        assertTrue(mStates.mSeen.toString(), mStates.mSeen.indexOf(menu + ":" + PlayerStates.PREPARED)
                < mStates.mSeen.indexOf(menu + ":" + PlayerStates.PLAYING));
        activity.findViewById(button).performClick();
        // The second tap on the same button must produce PAUSED.
        Host.until(() -> mStates.mSeen.contains(menu + ":" + PlayerStates.PAUSED), 5_000);
    }
}
