/*
 * Robolectric tests that start the home activity through Host, open its sections by tapping drawer
 * rows and list rows, and check each screen against the same seed.json that StandInServer serves.
 * Expected data comes from the "app" object of that file through seed and seedObject, so the
 * assertions follow the served data rather than fixed lists. Every wait goes through Host.until or
 * Host.follow with the shared WAIT bound, and taps on rows use row so the view is laid out first.
 * Requests and votes are checked through the server's log and stored records, and cooldowns and
 * modes through the "NRM_PREFERENCES" shared preferences.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.adapter.MenuAdapter;
import com.lanrarix.nrm.dialog.VoteDialog;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.standin.StandInServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The Home sections of issue 7, opened from the app's start as the user opens them (drawer rows,
 * mosaic, carousel and wheel taps) against the stand-in server: each shows what the server serves
 * and a tap opens the right detail.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeSectionsTest {

    /**
     * Timeout in milliseconds passed to every Host.until and Host.follow call in these tests.
     */
    private static final long WAIT = 30_000;

    @Test
    public void mosaicCarouselAndWheelShowServedItemsAndOpenTheArticle() throws Exception {
        HomeActivity home = Host.start();
        // Read before the fragment loads, so the expected count is known while the mosaic is still
        // filling.
        List<Map<String, Object>> tiles = seed("mosaico");
        // the start section; one ad tile leads every 20 tiles
        Host.until(() -> section(home) instanceof MosaicFragment, WAIT);
        RecyclerView mosaic = home.findViewById(R.id.mosaic_list);
        // The +1 assumes the seed holds at most 20 tiles, so only one ad is added; for example, 12
        // served tiles give an adapter count of 13.
        Host.until(() -> count(mosaic) == tiles.size() + 1, WAIT);
        ViewPager carousel = home.findViewById(R.id.mosaic_carousel);
        Host.until(() -> carousel.getAdapter() != null, WAIT);
        assertEquals(seed("carrusel").size(), carousel.getAdapter().getCount());
        RecyclerView wheel = home.findViewById(R.id.wheel_list);
        Map<String, Object> dinamico = seedObject("dinamico");
        // The dynamic object carries a "notas" list for the wheel rows and a "titulo" list whose
        // first entry is the strip title.
        Host.until(() -> count(wheel) == ((List<?>) dinamico.get("notas")).size(), WAIT);
        assertEquals(((List<?>) dinamico.get("titulo")).get(0), text(home, R.id.wheel_title));

        // a slide and a wheel note open their details with the node id (and the note's category)
        carousel.getChildAt(0).performClick();
        // Consumes the started intent, so later checks on started activities see only what comes
        // after this tap.
        Bundle slide = detailArguments(home, 2);
        assertEquals(seed("carrusel").get(0).get("nid"), slide.getString("NID_KEY"));
        // a tap while the strip's data changes (as a refresh does) has no position and is dropped
        View cell = row(wheel, 0);
        wheel.getAdapter().notifyDataSetChanged();
        cell.performClick();
        assertNull(shadowOf(home).peekNextStartedActivity());
        // Fetched again after layout, the row has a bound holder with a real position, so this tap
        // does start the detail.
        row(wheel, 0).performClick();
        Bundle note = detailArguments(home, 2);
        Map<?, ?> first = (Map<?, ?>) ((List<?>) dinamico.get("notas")).get(0);
        assertEquals(first.get("categoria"), note.getString("CATEGORY_KEY"));
        assertEquals(first.get("nid"), note.getString("NID_KEY"));

        // a news tile opens the article
        int at = indexOf(tiles, "categoria", "noticia");
        // Adapter position 0 is the ad tile, so the seed index is shifted by one.
        View tile = row(mosaic, at + 1);
        assertEquals(tiles.get(at).get("title"), text(tile, R.id.mosaic_item_list_title));
        tile.performClick();
        Activity details = Host.follow(home, WAIT);
        assertEquals(2, details.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, 0));
        assertEquals(tiles.get(at).get("nid"), details.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY).getString("NID_KEY"));
        // The article is looked up by nid in the news list, because the detail shows the article's
        // own title and text rather than the tile's.
        Map<String, Object> article = seed("noticias").get(indexOf(seed("noticias"), "nid", tiles.get(at).get("nid")));
        assertArticle(details, article);
        // the toolbar title is the launcher's news title (getMosaico)
        assertEquals(prefs(home).getString("MOSAIC_TITLE_NOTICIAS_PARAM_KEY", null), text(details, R.id.toolbar_title));

        // a pull to refresh answered 200 without notes hides the strip
        ContentScreensTest.<Map<String, Object>>served("app").put("dinamico", new HashMap<>());
        ((MosaicFragment) section(home)).onRefresh();
        // The wheel's parent container is hidden, not the wheel itself.
        Host.until(() -> ((View) wheel.getParent()).getVisibility() == View.GONE, WAIT);
    }

    @Test
    public void newsListOpensTheArticleByItsCategoryWithItsRelatedNewsAndReadingOptions() throws Exception {
        HomeActivity home = Host.start();
        // reading options chosen in Configuración: dark background and big text
        AlarmsTest.openDrawerRow(home, "28");
        Host.until(() -> home.findViewById(R.id.settings_dark_background) != null, WAIT);
        home.findViewById(R.id.settings_dark_background).performClick();
        home.findViewById(R.id.settings_big_text_size).performClick();
        openSection(home, "Noticias");
        List<Map<String, Object>> noticias = seed("noticias");
        RecyclerView list = home.findViewById(R.id.news_list);
        Host.until(() -> count(list) == noticias.size(), WAIT);
        assertEquals("Noticias", text(home, R.id.toolbar_title));

        int at = indexOf(noticias, "categoria", "cultura");
        View item = row(list, at);
        assertEquals(noticias.get(at).get("title"), text(item, R.id.news_list_item_title));
        item.performClick();
        Activity details = Host.follow(home, WAIT);
        Bundle arguments = details.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY);
        assertEquals("cultura", arguments.getString("CATEGORY_KEY"));
        assertArticle(details, noticias.get(at));
        // The detail fetch is a POST whose body must carry both the category and the node id,
        // matched as JSON fragments in the logged line.
        assertTrue(logged("POST /app/nid.php", "\"categoria\":\"cultura\"", "\"nid\":\"" + noticias.get(at).get("nid") + "\""));
        // the other news of its category are related
        long related = noticias.stream().filter(n -> "cultura".equals(n.get("categoria"))).count() - 1;
        assertEquals(related, count(details.findViewById(R.id.news_details_related)));

        // the article reads dark and big; its toolbar's reading options bring back light and normal
        assertEquals("#212121 #FFFFFF 26 20", reading(details));
        // The toolbar menu item exists only after the menu is inflated, so the test waits for it
        // before performing the action.
        Host.until(() -> ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().findItem(R.id.reading_options) != null, WAIT);
        ((Toolbar) details.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.reading_options, 0);
        Host.pump(200);
        DialogFragment options = (DialogFragment) section(details).getChildFragmentManager().findFragmentByTag("SettingsDialog");
        options.getView().findViewById(R.id.settings_light_background).performClick();
        options.getView().findViewById(R.id.settings_normal_text_size).performClick();
        // While the dialog is open, the article keeps its old look; the choices are applied only
        // on dismiss.
        assertEquals("#212121 #FFFFFF 26 20", reading(details));
        options.dismiss();
        Host.pump(200);
        assertEquals("#FFFFFF #212121 20 14", reading(details));
    }

    @Test
    public void submenuNewsShowOnlyTheirCategoryAndOpenTheArticle() throws Exception {
        HomeActivity home = Host.start();
        openSection(home, "Cultura y Espectáculos");
        List<Map<String, Object>> cultura = new ArrayList<>();
        for (Map<String, Object> noticia : seed("noticias"))
            if ("cultura".equals(noticia.get("categoria")))
                cultura.add(noticia);
        RecyclerView list = home.findViewById(R.id.noticias_enfoque_list);
        // a header, then the tiles, with a filler tile when they are odd
        int fillers = (cultura.size() - 1) % 2;
        Host.until(() -> count(list) == cultura.size() + fillers, WAIT);
        assertEquals("Cultura y Espectáculos", text(home, R.id.toolbar_title));
        // The header row uses the carousel item layout, unlike the tiles after it.
        assertEquals(cultura.get(0).get("title"), text(row(list, 0), R.id.carousel_item_title));

        // Adapter row 1 is the second category item, because the first one is shown as the header.
        View tile = row(list, 1);
        assertEquals(cultura.get(1).get("title"), text(tile, R.id.mosaic_item_list_title));
        tile.performClick();
        Activity details = Host.follow(home, WAIT);
        Bundle arguments = details.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY);
        assertEquals(2, details.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, 0));
        assertEquals("cultura", arguments.getString("CATEGORY_KEY"));
        assertArticle(details, cultura.get(1));
        assertEquals("Cultura y Espectáculos", text(details, R.id.toolbar_title));
    }

    @Test
    public void playlistShowsTodaysSongsAtHomeAndInDetails() throws Exception {
        HomeActivity home = Host.start();
        openSection(home, "Playlist");
        List<Map<String, Object>> songs = seed("playlist");
        // the launcher stored daily mode (getParametros), so one "HOY" tab loads playlist.json
        assertPlaylist(home, songs);
        // Checks that the daily mode fetched the single-file playlist rather than one of the
        // per-day files.
        assertTrue(logged("GET /app/playlist.json"));

        // Selecting the item directly, not through a drawer row, must open the same playlist
        // inside a DetailsActivity.
        home.OnItemSelected(new NavigationItem(9), null, true);
        Activity details = Host.follow(home, WAIT);
        assertPlaylist(details, songs);
    }

    @Test
    public void weeklyPlaylistOpensOnTodaysTabAndLoadsEachDay() throws Exception {
        HomeActivity home = Host.start();
        // weekly mode, as the launcher stores it when getParametros asks for it
        prefs(home).edit().putBoolean("PL_MODE_PARAM_KEY", false).commit();
        openSection(home, "Playlist");
        View section = section(home).getView();
        TabLayout tabs = section.findViewById(R.id.tablayout);
        RecyclerView list = section.findViewById(R.id.list);
        assertEquals(7, tabs.getTabCount());
        // Monday first: Monday loads playlist1.json, Sunday playlist7.json
        int today = (Calendar.getInstance().get(Calendar.DAY_OF_WEEK) + 5) % 7;
        assertEquals("HOY", tabs.getTabAt(today).getText());
        assertEquals(today, tabs.getSelectedTabPosition());
        assertDay(list, today);
        // The modulo wraps Sunday (6) round to Monday (0).
        int next = (today + 1) % 7;
        tabs.getTabAt(next).select();
        assertDay(list, next);
    }

    @Test
    public void topTenVoteReachesTheServerAndWaitsItsCooldown() throws Exception {
        HomeActivity home = Host.start();
        StandInServer server = StandInServer.start();
        openSection(home, "Top Ten");
        List<Map<String, Object>> songs = seed("top_ten");
        RecyclerView list = home.findViewById(R.id.list);
        Host.until(() -> count(list) == songs.size(), WAIT);
        // Row 0 is expected to show its share of all votes to two decimals, with no vote added
        // yet.
        assertEquals(percent(songs, 0, 0), text(row(list, 0), R.id.top_ten_list_item_votes));
        assertEquals("1", text(row(list, 0), R.id.top_ten_list_item_number));

        row(list, 0).findViewById(R.id.top_ten_list_item_social_container).performClick();
        // The vote is stored asynchronously, so the test polls the server before reading the
        // record.
        Host.until(() -> server.stored("votos").size() == 1, WAIT);
        assertEquals(Map.of("seccion", "top_ten", "nid", songs.get(0).get("nid")), server.stored("votos").get(0));
        assertEquals("Tu voto ha sido almacenado, podrás votar de nuevo en 10 min.", closeVoteDialog(home, "¡Muchas Gracias!"));
        assertEquals(songs.get(0).get("nid"), prefs(home).getString("TT_NID", ""));
        // The stored value is an epoch time in milliseconds, kept as a string. The time left until
        // it must fall in (9, 10] minutes, allowing for time spent since the vote.
        long until = Long.parseLong(prefs(home).getString("TT_VOTE_TIMEMS_PARAM_KEY", "0")) - Calendar.getInstance().getTimeInMillis();
        assertTrue(until > 9 * 60_000 && until <= 10 * 60_000);

        // within the cooldown another vote is refused and nothing is sent
        row(list, 1).findViewById(R.id.top_ten_list_item_social_container).performClick();
        assertEquals("Tu voto ya se encuentra registrado.", closeVoteDialog(home, "Lo Sentimos"));
        // Gives any late request time to reach the server before checking that the count is still
        // 1.
        Host.pump(300);
        assertEquals(1, server.stored("votos").size());

        // reopened, the list counts the vote
        openSection(home, "Inicio");
        openSection(home, "Top Ten");
        RecyclerView reloaded = home.findViewById(R.id.list);
        Host.until(() -> count(reloaded) == songs.size(), WAIT);
        // With one vote added, both the row's count and the total grow by one (see percent).
        assertEquals(percent(songs, 0, 1), text(row(reloaded, 0), R.id.top_ten_list_item_votes));
    }

    @Test
    public void lanzamientosVoteUsesItsOwnCooldown() throws Exception {
        HomeActivity home = Host.start();
        StandInServer server = StandInServer.start();
        // a Top Ten vote moments ago does not hold back Lanzamientos
        prefs(home).edit().putString("TT_VOTE_TIMEMS_PARAM_KEY", String.valueOf(Calendar.getInstance().getTimeInMillis() + 600_000)).commit();
        openSection(home, "Lanzamientos");
        List<Map<String, Object>> songs = seed("lanzamientos");
        RecyclerView list = home.findViewById(R.id.list);
        Host.until(() -> count(list) == songs.size(), WAIT);
        assertEquals("Lanzamientos", text(home, R.id.toolbar_title));
        // no rank number, and the launcher turned the percentage off for this list
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.top_ten_list_item_number).getVisibility());
        assertEquals(View.GONE, row(list, 0).findViewById(R.id.top_ten_list_item_votes).getVisibility());

        row(list, 1).findViewById(R.id.top_ten_list_item_social_container).performClick();
        Host.until(() -> server.stored("votos").size() == 1, WAIT);
        assertEquals(Map.of("seccion", "lanzamientos", "nid", songs.get(1).get("nid")), server.stored("votos").get(0));
        assertEquals("¡Muchas Gracias!", title(voteDialog(home)));
        // Lanzamientos stores its last voted node under its own key, separate from TT_NID.
        assertEquals(songs.get(1).get("nid"), prefs(home).getString("LA_NID", ""));
    }

    @Test
    public void perfilAsksForLoginThenShowsTheUserAndOpensTheEditor() throws Exception {
        HomeActivity home = Host.start();

        // logged out: login opens; leaving it returns to the mosaic
        openSection(home, "Mi perfil");
        // The profile starts LoginActivity for a result when no user is logged in.
        Intent login = loginRequest(home);
        // Sending a cancelled result back to home must return the content area to the mosaic.
        shadowOf(home).receiveResult(login, Activity.RESULT_CANCELED, null);
        Host.until(() -> section(home) instanceof MosaicFragment, WAIT);

        // logged in through LoginActivity with the seed's user
        openSection(home, "Mi perfil");
        login = loginRequest(home);
        // Home pauses under LoginActivity and resumes after its result
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performPause");
        LoginActivity loginActivity = Host.launch(LoginActivity.class, login);
        ((EditText) loginActivity.findViewById(R.id.login_usuario)).setText("ana.lopez@example.com");
        ((EditText) loginActivity.findViewById(R.id.login_contra)).setText("cien2024");
        loginActivity.findViewById(R.id.login_iniciar_sesion).performClick();
        Host.until(loginActivity::isFinishing, WAIT);
        // Forwards LoginActivity's own result code and intent to home, as the framework would.
        shadowOf(home).receiveResult(login, shadowOf(loginActivity).getResultCode(), shadowOf(loginActivity).getResultIntent());
        ReflectionHelpers.callInstanceMethod(Activity.class, home, "performResume",
                ReflectionHelpers.ClassParameter.from(boolean.class, false), ReflectionHelpers.ClassParameter.from(String.class, "resume"));
        assertEquals("Ana López", text(home, R.id.perfil_name));
        assertEquals("ana.lopez@example.com", text(home, R.id.perfil_mail));

        home.findViewById(R.id.perfil_edit).performClick();
        Activity details = Host.follow(home, WAIT);
        // The editor is opened in DetailsActivity under block 33.
        assertEquals(33, details.getIntent().getIntExtra(DetailsActivity.BLOCK_KEY, 0));
        Host.until(() -> section(details) instanceof PerfilEditFragment, WAIT);

        // the password field is a hidden text field; with no camera app, Camera starts nothing
        ViewGroup form = section(details).getView().findViewById(R.id.perfil_edit_container);
        // The form is built asynchronously, so the test waits for all 9 rows before indexing into
        // them.
        Host.until(() -> form.getChildCount() == 9, WAIT);
        // Row 3 wraps its own container, and that container's first child is the password field.
        EditText pass = (EditText) ((ViewGroup) form.getChildAt(3).findViewById(R.id.perfil_edit_container)).getChildAt(0);
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD, pass.getInputType());
        // Storage is reported as mounted, so the camera choice is not refused for lack of storage.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        form.findViewById(R.id.image).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Host.pump(200);
        assertNull(shadowOf(details).getNextStartedActivity());

        // a new picture from the gallery and a new password are saved
        View preview = section(details).getView().findViewById(R.id.image);
        preview.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Host.pump(100);
        Intent pick = shadowOf(details).getNextStartedActivity();
        // The pick is answered with a file URI into the server's data directory, as a gallery
        // would return it.
        shadowOf(details).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File("stubs/server/data/files/cancion1.png"))));
        pass.setText("nueva2025");
        details.findViewById(R.id.perfil_edit_save).performClick();
        Host.until(details::isFinishing, WAIT);
        // the password is not kept on the device, and the picture still draws while the editor closes
        assertFalse(details.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE).getAll().containsValue("nueva2025"));
        // Passes if drawing the preview into a 120x120 bitmap throws nothing after the activity is
        // finishing.
        preview.draw(new Canvas(Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888)));
    }

    // ---------------------------------------------------------------- helpers

    /** Taps the drawer row with that title, as the user does, and lets the section load. */
    private static void openSection(HomeActivity home, String title) {
        RecyclerView menu = home.findViewById(R.id.nav_menu);
        // The drawer adapter is set asynchronously, so getList is read only after it exists.
        Host.until(() -> menu.getAdapter() != null, WAIT);
        List<NavigationItem> items = ((MenuAdapter) menu.getAdapter()).getList();
        int position = -1;
        // The loop does not break, so if titles repeat, the last matching row is used.
        for (int i = 0; i < items.size(); i++)
            if (title.equals(items.get(i).getName()))
                position = i;
        assertTrue("no drawer row " + title, position >= 0);
        row(menu, position).performClick();
        // Lets the tap's fragment transaction and first load start before the caller's waits.
        Host.pump(200);
    }

    /** The LoginActivity the profile asked for, taken off the lists of started activities. */
    private static Intent loginRequest(HomeActivity home) {
        // A start for a result is recorded both with and without its result data. Both records are
        // popped so that later getNextStartedActivity calls do not see this login.
        Intent intent = shadowOf(home).getNextStartedActivityForResult().intent;
        shadowOf(home).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The row at that adapter position, once the list has laid it out. */
    private static View row(RecyclerView list, int position) {
        // Scrolling first makes the list bind a holder for a position that may be off screen.
        list.scrollToPosition(position);
        // A one-element array, because the lambda cannot assign a local variable.
        View[] row = new View[1];
        Host.until(() -> {
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            row[0] = holder != null ? holder.itemView : null;
            // Also waits out pending layout, so the row is measured and bound before it is tapped
            // or read.
            return row[0] != null && !list.isLayoutRequested();
        }, WAIT);
        return row[0];
    }

    private static int count(RecyclerView list) {
        // Returns -1 before an adapter is set, so comparisons with sizes (0 or more) stay false
        // until then.
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    /** The arguments of the DetailsActivity the home screen was asked to start, with its block. */
    private static Bundle detailArguments(HomeActivity home, int block) {
        // Pops the next started intent and checks it targets DetailsActivity with the expected
        // block.
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(DetailsActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(block, intent.getIntExtra(DetailsActivity.BLOCK_KEY, 0));
        return intent.getBundleExtra(DetailsActivity.ARGUMENTS_KEY);
    }

    /** The article's background and text colours, and its title and text sizes in sp. */
    private static String reading(Activity details) {
        TextView title = details.findViewById(R.id.news_details_title);
        TextView texto = details.findViewById(R.id.news_details_text);
        // scaledDensity converts text sizes from pixels to sp; for example, a 52px title at
        // density 2 reads as "26".
        float sp = details.getResources().getDisplayMetrics().scaledDensity;
        // The background colour is read from the title's grandparent, which must have a
        // ColorDrawable background.
        int background = ((ColorDrawable) ((View) title.getParent().getParent()).getBackground()).getColor();
        // Masking with 0xFFFFFF drops alpha, so only the RGB part is compared as six hex digits.
        return String.format("#%06X #%06X %.0f %.0f", background & 0xFFFFFF, texto.getCurrentTextColor() & 0xFFFFFF,
                title.getTextSize() / sp, texto.getTextSize() / sp);
    }

    private static void assertArticle(Activity details, Map<String, Object> article) {
        // Waits for a non-empty title, since the article loads after the activity starts.
        Host.until(() -> !text(details, R.id.news_details_title).isEmpty(), WAIT);
        assertEquals(article.get("title"), text(details, R.id.news_details_title));
        // Markup tags in the served text are stripped with a regex to match what the TextView
        // shows; the view's text is trimmed too.
        String texto = String.valueOf(article.get("texto")).replaceAll("<[^>]+>", "");
        assertEquals(texto, text(details, R.id.news_details_text).trim());
    }

    private static void assertPlaylist(Activity activity, List<Map<String, Object>> songs) {
        // the toolbar has a tab layout of its own, so the section's views are looked up in it
        View section = section(activity).getView();
        TabLayout tabs = section.findViewById(R.id.tablayout);
        // Daily mode shows exactly one tab.
        assertEquals(1, tabs.getTabCount());
        assertEquals("HOY", tabs.getTabAt(0).getText());
        RecyclerView list = section.findViewById(R.id.list);
        // an ad row leads
        Host.until(() -> count(list) == songs.size() + 1, WAIT);
        View first = row(list, 1);
        // The times are fixed strings, so they depend on the seed's first and third songs.
        assertEquals("18:15", text(first, R.id.playlist_list_item_time));
        assertEquals(songs.get(0).get("cancion"), text(first, R.id.playlist_list_item_song));
        assertEquals(songs.get(0).get("artista"), text(first, R.id.playlist_list_item_artist));
        // A song with a second artist shows both names joined by " & ".
        assertEquals(songs.get(1).get("artista") + " & " + songs.get(1).get("artista2"), text(row(list, 2), R.id.playlist_list_item_artist));
        assertEquals("18:24", text(row(list, 3), R.id.playlist_list_item_time));
    }

    /** The day tab at that position shows its own day's songs, after an ad row. */
    private static void assertDay(RecyclerView list, int position) throws Exception {
        // The tab position maps to the file number: position 0 (Monday) loads playlist1.json.
        List<Map<String, Object>> songs = seed("playlist" + (position + 1));
        // Both conditions are required, so a list left from the previous tab with the same size
        // does not pass.
        Host.until(() -> count(list) == songs.size() + 1 && logged("GET /app/playlist" + (position + 1) + ".json"), WAIT);
        assertEquals(songs.get(0).get("cancion"), text(row(list, 1), R.id.playlist_list_item_song));
    }

    /** Percentage shown for a row: its votes (plus added ones) over all the list's votes. */
    private static String percent(List<Map<String, Object>> songs, int position, int added) {
        // The total starts at added, so extra votes count in both the row and the sum. For
        // example, votes 30, 50 and 20 with one added to row 0 give 31 * 100 / 101 = "30.69%".
        float total = added;
        for (Map<String, Object> song : songs)
            total += Integer.parseInt(String.valueOf(song.get("votos")));
        float votes = Integer.parseInt(String.valueOf(songs.get(position).get("votos"))) + added;
        return String.format("%.2f%%", votes * 100 / total);
    }

    private static VoteDialog voteDialog(HomeActivity home) {
        Fragment section = section(home);
        VoteDialog[] dialog = new VoteDialog[1];
        // The dialog is assigned inside the condition, and the test waits until it is found and
        // its view is created.
        Host.until(() -> (dialog[0] = (VoteDialog) section.getChildFragmentManager().findFragmentByTag("VoteDialog")) != null
                && dialog[0].getView() != null, WAIT);
        return dialog[0];
    }

    private static String title(VoteDialog dialog) {
        return text(dialog.getView(), R.id.vote_dialog_title);
    }

    /** Checks the vote dialog's title, returns its message and closes it with its button. */
    private static String closeVoteDialog(HomeActivity home, String title) {
        VoteDialog dialog = voteDialog(home);
        assertEquals(title, title(dialog));
        String message = text(dialog.getView(), R.id.vote_dialog_message);
        dialog.getView().findViewById(R.id.vote_dialog_ok).performClick();
        // getFragmentManager returns null once the dismissed dialog is detached, which marks the
        // close as complete.
        Host.until(() -> dialog.getFragmentManager() == null, WAIT);
        return message;
    }

    private static Fragment section(Activity activity) {
        // Both HomeActivity and DetailsActivity host their section in the home_content container,
        // so this works for either.
        return ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.home_content);
    }

    /** Whether the stand-in received a request starting so and holding every part. */
    private static boolean logged(String request, String... parts) {
        // The request log is read through StandInServer.start(). Each line must start with the
        // request and contain every part; with no parts, the prefix alone is enough.
        for (String line : StandInServer.start().log()) {
            boolean all = line.startsWith(request);
            for (String part : parts)
                all &= line.contains(part);
            if (all)
                return true;
        }
        return false;
    }

    private static String text(Activity activity, int id) {
        // Searches the decor view, so toolbar views outside the content area are found too.
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static SharedPreferences prefs(Context context) {
        // The same preferences file that holds the modes, titles and vote keys read in these
        // tests.
        return context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
    }

    private static int indexOf(List<Map<String, Object>> items, String key, Object value) {
        // Returns the first match. value.equals is called on the argument, so value must not be
        // null.
        for (int i = 0; i < items.size(); i++)
            if (value.equals(items.get(i).get(key)))
                return i;
        // Fails the test when no item matches, instead of returning -1.
        throw new AssertionError("no item with " + key + " " + value);
    }

    /** A list of the seed's "app" section, as the stand-in serves it. */
    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> seed(String name) throws Exception {
        // Arrays are wrapped by seedObject under "list", so this returns the served array itself.
        return (List<Map<String, Object>>) seedObject(name).get("list");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> seedObject(String name) throws Exception {
        // The data directory can be overridden with the stub.data.dir system property. The file is
        // read again on every call.
        File seed = new File(System.getProperty("stub.data.dir", "stubs/server/data"), "seed.json");
        Object value = ((Map<String, Object>) new ObjectMapper().readValue(seed, Map.class).get("app")).get(name);
        // Objects are returned as they are; any other value, such as an array, is wrapped as the
        // "list" entry of a one-key map.
        return value instanceof Map ? (Map<String, Object>) value : Map.of("list", value);
    }
}
