/*
 * Starts the app with Host.start() under Robolectric and follows each content section, from the
 * drawer or the mosaic, into its detail screen. Along the way it checks served rows, playback,
 * sharing, voting, search and store links. Tests reach views through the static helpers at the
 * end, which poll with Host.until because loading, layout and playback finish asynchronously;
 * ContentRulesTest reuses these helpers. Playback is observed by registering the shared STATES
 * subscriber on EventBus and waiting for a "menu:PLAYING" entry. tearDown unregisters and clears
 * STATES, so one test's states never satisfy another's wait. Where Robolectric supplies no
 * component, map builds a GoogleMap over proxies and surfaceCreated fires SurfaceView callbacks by
 * hand.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.VideoActivity;
import com.lanrarix.nrm.base.ToolbarActivity;
import com.lanrarix.nrm.model.Event;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Video;
import com.lanrarix.nrm.standin.StandInServer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The content screens from the app's start, against the stand-in server: Programación (3), Videos
 * (4) and the mosaic's video player (36), Bloque musical (6), Podcast (10 -> 34), Eventos
 * (12 -> 12), Estaciones hermanas (17), Colaboradores (18) and a promotion from the mosaic (20).
 */
@RunWith(RobolectricTestRunner.class)
public class ContentScreensTest {

    /** Player states posted on EventBus, as "menu:STATE". */
    public static class States {
        final List<String> seen = new ArrayList<>();

        @Subscribe
        public void on(PlayerInfo info) {
            // Entries read like 4:PLAYING, the exact form that the waits in play and in the videos
            // test look for.
            seen.add(info.getActualMenu() + ":" + info.getPlayerState());
        }
    }

    /**
     * Static and shared by every test, so any registration and recorded states must be undone
     * between tests.
     */
    static final States STATES = new States();

    @After
    public void tearDown() {
        // The videos test registers STATES without unregistering it. A leftover registration would
        // make the next EventBus register call throw, and the check keeps unregister from running
        // when nothing is registered.
        if (EventBus.getDefault().isRegistered(STATES))
            EventBus.getDefault().unregister(STATES);
        STATES.seen.clear();
    }

    /**
     * The first listed programme opens its detail, which shows that name and plays the audio as
     * menu 3. Tapping the related audio switches the schedule text to the other broadcast.
     */
    @Test
    public void programacionOpensAProgrammeAndPlaysItsAudios() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Programación", R.id.list);
        Host.until(() -> row(list, 0) != null, 30_000);
        assertEquals(7, tabs(home).getTabCount());
        // Captured before the click, so the detail's name can be compared with the row that was
        // tapped.
        String title = text(row(list, 0), R.id.programacion_list_item_title);
        row(list, 0).performClick();

        Activity detail = followDetail(home, 3);
        Host.until(() -> title.equals(text(detail, R.id.programacion_detail_nombre)), 30_000);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.programacion_detail_player_container).getVisibility());
        assertEquals(title + ": emisión del lunes", text(detail, R.id.programacion_detail_horario));
        play(detail, detail.findViewById(R.id.player_state_container), 3);

        // the other audio waits in the related strip; a tap makes it the current one
        RecyclerView others = detail.findViewById(R.id.programacion_details_relacionados);
        Host.until(() -> row(others, 0) != null, 5_000);
        row(others, 0).performClick();
        // The pump leaves time for the related tap to make that audio the current one before the
        // schedule text is read.
        Host.pump(700);
        assertEquals(title + ": emisión del martes", text(detail, R.id.programacion_detail_horario));
    }

    /**
     * The Videos section loads two videos and cues a tapped one in its header row for sharing. It
     * plays a direct video from the second tab through the player service, and the mosaic's video
     * tile starts VideoActivity carrying that video.
     */
    @Test
    public void videosCueTheFirstVideoShareAndTheMosaicVideoOpensItsPlayer() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Videos", R.id.videos_list);
        Host.until(() -> list.getAdapter().getItemCount() == 2, 30_000);
        // the YouTube stand-in cannot start a player: the user is told so
        Host.until(() -> ShadowToast.getLatestToast() != null, 5_000);
        assertEquals(home.getString(R.string.youtube_unrecoverable_error), ShadowToast.getTextOfLatestToast());

        tapRow(list, "Bailando en la Lluvia (en vivo)");
        // The tapped video moves to row 0, the header row that holds the title and the share
        // button.
        Host.until(() -> "Bailando en la Lluvia (en vivo)".equals(text(row(list, 0), R.id.video_header_item_title)), 5_000);
        row(list, 0).findViewById(R.id.video_header_item_share).performClick();
        // sent reads the text of the chooser that the header's share button started.
        assertEquals("https://station5.example/videos/172", sent(home));
        TabLayout tabs = tabs(home);
        assertEquals("En cabina", tabs.getTabAt(1).getText().toString());
        tabs.getTabAt(1).select();
        Host.until(() -> "Grupo Aurora en cabina".equals(text(row(list, 0), R.id.video_header_item_title)), 5_000);
        // a direct video plays in the app's own view, through the player service (the radio pauses)
        EventBus.getDefault().register(STATES);
        tapRow(list, "Saludos de Los Cometas");
        // The NRMVideoView fragment is a child of the section; its SurfaceView callbacks are fired
        // by hand so that playback can start and post 4:PLAYING.
        surfaceCreated(screen(home).getChildFragmentManager().findFragmentByTag("NRMVideoView").getView());
        Host.until(() -> STATES.seen.contains("4:PLAYING"), 20_000);

        // block 36: the mosaic's video tile opens the full-screen player
        ShadowToast.reset();
        // Back leaves the Videos section; open with a null row then only waits for the mosaic
        // list.
        home.onBackPressed();
        tapRow(open(home, null, R.id.mosaic_list), "Corazón de Fuego (video oficial)");
        // Host.follow is used instead of followDetail because this tile starts VideoActivity, not
        // DetailsActivity.
        Activity player = Host.follow(home, 10_000);
        assertTrue(player instanceof VideoActivity);
        Video video = player.getIntent().getParcelableExtra("CONTENT_KEY");
        assertEquals("https://www.youtube.com/watch?v=cien0000171", video.getVideoYoutube());
        // ShadowToast.reset() cleared the earlier toast, so this wait passes only on a toast
        // raised by the full-screen player.
        Host.until(() -> ShadowToast.getLatestToast() != null, 5_000);
        assertEquals(home.getString(R.string.youtube_unrecoverable_error), ShadowToast.getTextOfLatestToast());
    }

    /**
     * A song plays as menu 6 and a vote is stored once with its section and nid, then confirmed by
     * a dialog. The section shares its page, and a refresh with fewer served songs shrinks the
     * list.
     */
    @Test
    public void bloqueMusicalPlaysASongAndSendsAVote() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Música", R.id.list);
        play(home, rowWith(list, "Bailando en la Lluvia").findViewById(R.id.top_ten_list_item_image_container), 6);
        // an ad heads the list
        assertEquals(4, list.getAdapter().getItemCount());
        rowWith(list, "Bailando en la Lluvia").findViewById(R.id.top_ten_list_item_social_container).performClick();
        Host.until(() -> !server().stored("votos").isEmpty(), 20_000);
        // Map.of equality requires exactly these two fields in the stored vote, with nothing
        // extra.
        assertEquals(Map.of("seccion", "bloque_musical", "nid", "302"), server().stored("votos").get(0));
        View dialog = voteDialog(home);
        assertEquals("¡Muchas Gracias!", text(dialog, R.id.vote_dialog_title));
        assertEquals("Tu voto ha sido almacenado, podrás votar de nuevo en 10 min.", text(dialog, R.id.vote_dialog_message));
        dialog.findViewById(R.id.vote_dialog_ok).performClick();
        assertEquals("https://station5.example/bloque-musical", share(home));

        // a refresh brings one song only; then another screen's player event reaches the list
        ContentScreensTest.<List<Object>>served("app", "bloque_musical", 0, "bloqueMusicals").subList(1, 3).clear();
        // Worked example: subList(1, 3).clear() drops entries 1 and 2 of the three served songs,
        // so after the refresh the list holds the ad and one song, 2 rows instead of 4.
        BloqueMusicalFragment screen = (BloqueMusicalFragment) screen(home);
        screen.onRefresh();
        Host.until(() -> list.getAdapter().getItemCount() == 2, 20_000);
        // No assertion follows: the event only has to be handled on the shortened list without
        // throwing.
        screen.onPlayerStateChanged(new PlayerInfo(17));
    }

    /**
     * The second podcast tab's row opens detail block 34, which shows the podcast, plays it as
     * menu 34 and shares its page.
     */
    @Test
    public void podcastOpensItsDetailThatPlaysAndShares() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Podcast", R.id.list);
        TabLayout tabs = tabs(home);
        Host.until(() -> tabs.getTabCount() == 2, 30_000);
        tabs.getTabAt(1).select();
        tapRow(list, "Los Cometas en cabina");

        Activity detail = followDetail(home, 34);
        assertEquals("Los Cometas en cabina", text(detail, R.id.podcast_detail_name));
        // trim() strips surrounding whitespace from the shown description, so only the words are
        // compared.
        assertEquals("Acústico en vivo.", text(detail, R.id.podcast_detail_descripcion).trim());
        play(detail, detail.findViewById(R.id.player_state_container), 34);
        assertEquals("https://station5.example/podcast/164", share(detail));
    }

    @Test
    public void eventDetailShowsTheEventItsRelatedOnesAndTheGeocodedPlace() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Eventos", R.id.recycler_evento);
        tapRow(list, "Festival Cien en el Foro");
        // The size is read after the tap, once rowWith has already waited for the list to fill.
        assertEquals(3, list.getAdapter().getItemCount());

        Activity detail = Host.follow(home, 20_000);
        assertEquals(12, detail.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, -1));
        List<MarkerOptions> markers = new ArrayList<>();
        ((EventsDetailsFragment) screen(detail)).onMapReady(map(markers));
        // Here the map is ready first and the geocoded place is marked later; the next test covers
        // geocoding that finishes before the map is ready.
        Host.until(() -> "Festival Cien en el Foro".equals(text(detail, R.id.events_detail_title)), 30_000);
        assertEquals("14/06/2025 18:30", text(detail, R.id.events_detail_horario));
        assertEquals("Un día entero de música en vivo. Acceso con boleto.", text(detail, R.id.events_detail_descripcion));
        assertEquals("Foro Sol", text(detail, R.id.events_detail_location));
        assertEquals(2, ((RecyclerView) detail.findViewById(R.id.events_detail_relacionados)).getAdapter().getItemCount());
        // the place is geocoded and marked on the map preview
        Host.until(() -> !markers.isEmpty(), 20_000);
        assertEquals(new LatLng(19.4048, -99.0905), markers.get(0).getPosition());
        assertEquals("Foro Sol", markers.get(0).getTitle());
        // The geocode request must carry the place form-encoded (Foro+Sol) and the app's
        // geocoding_key string.
        assertTrue(server().log().contains("GET /maps/api/geocode/json?&address=Foro+Sol&key=" + detail.getString(R.string.geocoding_key)));
        assertEquals("https://station5.example/eventos/festival-cien", share(detail));
    }

    /**
     * When the event's latitude is already set, onMapReady adds the marker at once, with no wait.
     */
    @Test
    public void eventPlaceGeocodedBeforeTheMapIsReadyIsMarkedWhenItIs() throws Exception {
        HomeActivity home = Host.start();
        tapRow(open(home, "Eventos", R.id.recycler_evento), "Festival Cien en el Foro");
        Activity detail = Host.follow(home, 20_000);
        EventsDetailsFragment screen = (EventsDetailsFragment) screen(detail);
        // Polls the fragment's private mEvent until geocoding has filled in a non-zero latitude,
        // so the map arrives second.
        Host.until(() -> ReflectionHelpers.getField(screen, "mEvent") != null
                && ((Event) ReflectionHelpers.getField(screen, "mEvent")).getLatitud() != 0, 30_000);
        List<MarkerOptions> markers = new ArrayList<>();
        screen.onMapReady(map(markers));
        // Read without polling: the marker must already exist when onMapReady returns.
        assertEquals(new LatLng(19.4048, -99.0905), markers.get(0).getPosition());
    }

    /**
     * With the served promocion list emptied, the promotion screen still finishes loading but
     * offers no share item.
     */
    @Test
    public void promotionWithNothingServedOffersNoShare() throws Exception {
        HomeActivity home = Host.start();
        ContentScreensTest.<List<Object>>served("nodos", "promocion").clear();
        tapRow(open(home, null, R.id.mosaic_list), "Gana boletos para el Festival Cien");
        Activity detail = followDetail(home, 20);
        // mPromociones becomes non-null even when the list is empty; the pump then allows for any
        // menu change before the share item's absence is checked.
        Host.until(() -> ReflectionHelpers.getField(screen(detail), "mPromociones") != null, 30_000);
        Host.pump(200);
        assertNull(((ToolbarActivity) detail).getToolbar().getMenu().findItem(R.id.share));
    }

    /**
     * Tapping a sister station tile expands it, plays its stream as menu 17 through the screen's
     * player service, and its download button opens the store page.
     */
    @Test
    public void sisterStationPlaysItsStreamAndLinksToTheStore() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView grid = open(home, "Estaciones hermanas", R.id.estaciones_hermanas_list);
        // a tap on the tile shows its name, play button and store link
        tapRow(grid, "Oye 89.7 FM");
        Host.until(() -> rowWith(grid, "Oye 89.7 FM").findViewById(R.id.estacion_hermana_container).getVisibility() == View.VISIBLE, 5_000);
        play(home, rowWith(grid, "Oye 89.7 FM").findViewById(R.id.player_state_container), 17);
        // Two reflective reads reach the MediaPlayer inside the screen's mPlayerService; its
        // shadow records the data source that was set.
        MediaPlayer stream = ReflectionHelpers.getField(ReflectionHelpers.getField(screen(home), "mPlayerService"), "mMediaPlayer");
        assertEquals(DataSource.toDataSource("http://stream.radio-network.example/XEOYEFM.mp3"), shadowOf(stream).getDataSource());
        assertEquals(7, grid.getAdapter().getItemCount());
        rowWith(grid, "Oye 89.7 FM").findViewById(R.id.estacion_hermana_item_download).performClick();
        // getNextStartedActivity returns the intent that the download tap started.
        Intent store = shadowOf(home).getNextStartedActivity();
        assertEquals("market://details?id=com.lanrarix.oye", store.getDataString());
    }

    /**
     * The second tab lists its colaboradores in alphabetical order. A lower-case search still
     * finds the capitalised name and opens its detail with that nid.
     */
    @Test
    public void colaboradoresAreSortedAndSearchOpensTheFoundOne() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Colaboradores", R.id.list);
        TabLayout tabs = tabs(home);
        Host.until(() -> tabs.getTabCount() == 2, 30_000);
        tabs.getTabAt(1).select();
        Host.until(() -> row(list, 1) != null, 5_000);
        assertEquals("Lucía Herrera", text(row(list, 0), R.id.colaborador_title));
        assertEquals("Mario Cano", text(row(list, 1), R.id.colaborador_title));

        search(home, "cano");
        Host.until(() -> list.getAdapter().getItemCount() == 1, 5_000);
        tapRow(list, "Mario Cano");
        Activity detail = followDetail(home, 31);
        assertEquals("154", detail.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY).getString("NID_KEY"));
    }

    @Test
    public void promotionFromTheMosaicShowsItsPageAndShares() throws Exception {
        HomeActivity home = Host.start();
        tapRow(open(home, null, R.id.mosaic_list), "Gana boletos para el Festival Cien");

        Activity detail = followDetail(home, 20);
        ViewPager pager = detail.findViewById(R.id.promociones_view_pager);
        // Both counts are awaited: the adapter's page count and the page view actually added to
        // the pager.
        Host.until(() -> pager.getAdapter().getCount() == 1 && pager.getChildCount() == 1, 30_000);
        View page = pager.getChildAt(0);
        assertEquals("Gana boletos para el Festival Cien", text(page, R.id.promociones_item_list_title));
        assertEquals(View.VISIBLE, page.findViewById(R.id.promociones_item_list_register).getVisibility());
        assertEquals("https://station5.example/promociones/501", share(detail));
    }

    // ------------------------------------------------------------------ helpers

    /** Opens the drawer row with that title (none: stays) and returns the section's list once it shows. */
    static RecyclerView open(HomeActivity home, String row, int listId) {
        if (row != null)
            tapRow(home.findViewById(R.id.nav_menu), row);
        // Polls by id because the section's layout is only added after the drawer tap; with a null
        // row nothing is tapped and the wait is on what is already shown.
        Host.until(() -> home.findViewById(listId) != null, 10_000);
        return home.findViewById(listId);
    }

    /**
     * Follows the next started activity, requires a DetailsActivity opened for that block, and
     * pumps 200 ms before returning it. BLOCK_KEY defaults to -1 here, so a missing extra can
     * never equal a real block.
     */
    static Activity followDetail(Activity from, int block) throws Exception {
        Activity next = Host.follow(from, 20_000);
        assertTrue(next instanceof DetailsActivity);
        assertEquals(block, next.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, -1));
        Host.pump(200);
        return next;
    }

    /** Taps the list's row that shows the given text, once the list holds it. */
    static void tapRow(RecyclerView list, String label) {
        rowWith(list, label).performClick();
    }

    /** The list's row that shows the given text, once the list holds it. */
    static View rowWith(RecyclerView list, String label) {
        // A one-slot array carries the row out of the lambda, which can only capture effectively
        // final locals; each poll may also scroll the list through findRow.
        View[] found = new View[1];
        Host.until(() -> (found[0] = findRow(list, label)) != null, 30_000);
        return found[0];
    }

    /**
     * Null when no view holder is laid out at that adapter position, which lets waits poll on it.
     */
    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /** The laid-out row showing the label; when none, scrolls toward the rows not laid out yet. */
    private static View findRow(RecyclerView list, String label) {
        // Null before an adapter is attached; callers' polls treat that as not yet found.
        if (list.getAdapter() == null)
            return null;
        int count = list.getAdapter().getItemCount();
        // next ends as the first position after the last laid-out row when the positions after
        // that row are not laid out, and as -1 otherwise.
        int next = -1;
        for (int i = 0; i < count; i++) {
            View row = row(list, i);
            if (row != null && hasText(row, label))
                return row;
            if (row != null)
                next = -1;
            else if (next < 0)
                next = i;
        }
        // Worked example: with 10 items, rows 0 to 3 laid out and no match, next is 4 and the list
        // scrolls there. If rows 6 to 9 are laid out instead, next resets to -1 and the list
        // scrolls back to 0, so repeated polls cycle through the whole list.
        if (count > 0)
            list.scrollToPosition(next >= 0 ? next : 0);
        return null;
    }

    private static boolean hasText(View view, String label) {
        // contentEquals requires the whole text to match, case included; a partial title does not
        // count.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText()))
            return true;
        // Searches every descendant depth-first, so a label inside nested layouts is found.
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                if (hasText(((ViewGroup) view).getChildAt(i), label))
                    return true;
        return false;
    }

    /**
     * The stand-in's live content at that path of map keys and list indexes: a test may change
     * it, the next test's reset reloads seed.json.
     */
    @SuppressWarnings("unchecked")
    public static <T> T served(Object... path) {
        // Reads the server's private mState map and starts at its seed entry; changes to the
        // returned objects change what the server serves.
        Object node = ((Map<?, ?>) ReflectionHelpers.getField(server(), "mState")).get("seed");
        for (Object key : path)
            node = key instanceof Integer ? ((List<?>) node).get((Integer) key) : ((Map<?, ?>) node).get(key);
        return (T) node;
    }

    /** The stand-in server as it is (Host.server() would reset it). */
    public static StandInServer server() {
        return StandInServer.start();
    }

    /**
     * Host: without Google Play services the map preview never gets ready. This map stands in: its
     * delegate answers every call with a blank and keeps the markers added to it.
     */
    static GoogleMap map(List<MarkerOptions> markers) {
        // A one-element array lets the handler refer to itself, so interface results are proxied
        // by the same handler.
        InvocationHandler[] blank = new InvocationHandler[1];
        blank[0] = (proxy, method, args) -> {
            Class<?> type = method.getReturnType();
            // addMarker is recorded and then answered like any other call.
            if (method.getName().equals("addMarker"))
                markers.add((MarkerOptions) args[0]);
            // equals and hashCode go by identity, so each proxy equals only itself.
            if (method.getName().equals("equals"))
                return proxy == args[0];
            if (method.getName().equals("hashCode"))
                return System.identityHashCode(proxy);
            // Interface-typed results become further proxies, so a chained call on a returned
            // object does not hit null.
            if (type.isInterface())
                return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, blank[0]);
            if (type == boolean.class)
                return false;
            if (type == float.class)
                return 0f;
            // Other results are false, 0f or 0 for those primitive types, and null for everything
            // else.
            return type == int.class ? (Object) 0 : null;
        };
        // CameraUpdateFactory is handed a proxied delegate through zza, so the screen's calls to
        // it have a delegate to answer them.
        CameraUpdateFactory.zza((ICameraUpdateFactoryDelegate) Proxy.newProxyInstance(ContentScreensTest.class.getClassLoader(),
                new Class<?>[]{ICameraUpdateFactoryDelegate.class}, blank[0]));
        // The GoogleMap wraps an IGoogleMapDelegate proxy using the same handler, so its addMarker
        // calls end up in markers.
        return new GoogleMap((IGoogleMapDelegate) Proxy.newProxyInstance(ContentScreensTest.class.getClassLoader(),
                new Class<?>[]{IGoogleMapDelegate.class}, blank[0]));
    }

    /** The shown section's own tabs (the toolbar has a TabLayout with the same id). */
    static TabLayout tabs(Activity activity) {
        return screen(activity).getView().findViewById(R.id.tablayout);
    }

    static Fragment screen(Activity activity) {
        // The fragment in R.id.home_content. Both HomeActivity and detail activities are read this
        // way, so the activity must be a FragmentActivity.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static String text(View view, int id) {
        // Null-safe on the view, so it can sit inside polls before a row is laid out.
        return view == null ? null : ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps play once the screen has its player service, and waits until that menu plays. */
    static void play(Activity activity, View button, int menu) {
        // Polls the screen's private mPlayerService, so the click only happens once the screen
        // holds a player service.
        Host.until(() -> ReflectionHelpers.getField(screen(activity), "mPlayerService") != null, 10_000);
        // Registered only for the click and the wait that follows.
        EventBus.getDefault().register(STATES);
        button.performClick();
        Host.until(() -> STATES.seen.contains(menu + ":PLAYING"), 20_000);
        EventBus.getDefault().unregister(STATES);
    }

    /** Host: Robolectric makes no surfaces; tells the video's SurfaceView callbacks that its surface exists. */
    static void surfaceCreated(View view) {
        if (view instanceof SurfaceView) {
            // Each callback registered on the fake holder receives surfaceCreated with that
            // holder; any other view group is searched recursively for SurfaceViews.
            SurfaceHolder holder = shadowOf((SurfaceView) view).getFakeSurfaceHolder();
            for (SurfaceHolder.Callback callback : shadowOf((SurfaceView) view).getFakeSurfaceHolder().getCallbacks())
                callback.surfaceCreated(holder);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                surfaceCreated(((ViewGroup) view).getChildAt(i));
        }
    }

    /** The VoteDialog the shown section opened, once it shows. */
    static View voteDialog(Activity activity) {
        Fragment section = screen(activity);
        // The fragment and its view must both exist; the tag is looked up on the section's child
        // fragment manager, not the activity's.
        Host.until(() -> section.getChildFragmentManager().findFragmentByTag("VoteDialog") != null
                && section.getChildFragmentManager().findFragmentByTag("VoteDialog").getView() != null, 10_000);
        return section.getChildFragmentManager().findFragmentByTag("VoteDialog").getView();
    }

    /** Picks the toolbar's share item and returns the link the chooser was given. */
    static String share(Activity activity) {
        // The share item's presence is awaited before the shadow clicks it.
        Host.until(() -> ((ToolbarActivity) activity).getToolbar().getMenu().findItem(R.id.share) != null, 10_000);
        shadowOf(activity).clickMenuItem(R.id.share);
        return sent(activity);
    }

    /** The text of the last share the activity started. */
    static String sent(Activity activity) {
        // getNextStartedActivity takes the next queued started intent, so each call moves on to
        // the following one; with none started it returns null.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        // The chooser carries the wrapped intent as EXTRA_INTENT, and the link is that intent's
        // EXTRA_TEXT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        return send.getStringExtra(Intent.EXTRA_TEXT);
    }

    /** Types the text into the toolbar's search box. */
    static void search(Activity activity, String text) {
        Host.until(() -> ((ToolbarActivity) activity).getToolbar().getMenu().findItem(R.id.search) != null, 10_000);
        SearchView box = (SearchView) ((ToolbarActivity) activity).getToolbar().getMenu().findItem(R.id.search).getActionView();
        // With submit false the text is only set, so filtering comes from the query text change;
        // an empty string clears the filter.
        box.setQuery(text, false);
    }
}
