/*
 * Drives HomeActivity from Host.start() under Robolectric and checks rules that the Música,
 * Programación and Podcast sections enforce against the content StandInServer serves. Each test
 * opens a section with the ContentScreensTest helpers and waits with Host.until for asynchronous
 * loading. It then reads the outcome from views, SharedPreferences, the extras of an opened detail
 * or the votes the server stored. Two tests change state before acting, one through
 * ContentScreensTest.served and one through the cooldown preference, so the checks see the edited
 * values.
 */
package com.lanrarix.nrm.fragment;

import static com.lanrarix.nrm.fragment.ContentScreensTest.followDetail;
import static com.lanrarix.nrm.fragment.ContentScreensTest.open;
import static com.lanrarix.nrm.fragment.ContentScreensTest.row;
import static com.lanrarix.nrm.fragment.ContentScreensTest.rowWith;
import static com.lanrarix.nrm.fragment.ContentScreensTest.search;
import static com.lanrarix.nrm.fragment.ContentScreensTest.server;
import static com.lanrarix.nrm.fragment.ContentScreensTest.tabs;
import static com.lanrarix.nrm.fragment.ContentScreensTest.tapRow;
import static com.lanrarix.nrm.fragment.ContentScreensTest.text;
import static com.lanrarix.nrm.fragment.ContentScreensTest.voteDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.DetailsActivity;
import com.lanrarix.nrm.activity.HomeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.LocalDate;
import java.util.Map;

/** The rules the content screens rest on: the vote cooldown, the week's order of days, the podcast search, served rows with missing fields. */
@RunWith(RobolectricTestRunner.class)
public class ContentRulesTest {

    /**
     * The first vote stores a cooldown end in SharedPreferences. A second vote inside that window
     * must be refused with nothing sent, and the same vote succeeds once the stored end lies in
     * the past.
     */
    @Test
    public void aVoteBlocksVotingForTheServedMinutesThenVotingOpensAgain() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Música", R.id.list);
        // Taken before the tap, so it is a lower bound for the moment the app adds its cooldown
        // to.
        long before = System.currentTimeMillis();
        vote(list, "Corazón de Fuego");
        // Polls for up to 20 s until the server holds exactly one stored vote, and only then are
        // the preferences read.
        Host.until(() -> server().stored("votos").size() == 1, 20_000);
        SharedPreferences preferences = home.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // The end is kept as a decimal string of epoch milliseconds; the "0" default would fail
        // the range check below if nothing was saved.
        long until = Long.parseLong(preferences.getString("BM_VOTE_TIMEMS_PARAM_KEY", "0"));
        // the served cooldown: 10 minutes from the vote
        assertTrue(until >= before + 600_000 && until <= System.currentTimeMillis() + 600_000);
        // The voted song's nid is kept alongside the end time.
        assertEquals("301", preferences.getString("BM_NID", ""));
        dismiss(home);

        // within the cooldown a second vote is refused and nothing is sent
        vote(list, "Noches de Verano");
        assertEquals("Lo Sentimos", text(voteDialog(home), R.id.vote_dialog_title));
        assertEquals("Tu voto ya se encuentra registrado.", text(voteDialog(home), R.id.vote_dialog_message));
        // The pump gives any request time to reach the server, so an unchanged count of 1 shows
        // that nothing was sent.
        Host.pump(300);
        assertEquals(1, server().stored("votos").size());
        dismiss(home);

        // once the cooldown is over (the stored end moved into the past), the vote goes through
        preferences.edit().putString("BM_VOTE_TIMEMS_PARAM_KEY", Long.toString(System.currentTimeMillis() - 1000)).commit();
        // commit() writes synchronously, so the past end is already stored when this tap is
        // handled.
        vote(list, "Noches de Verano");
        Host.until(() -> server().stored("votos").size() == 2, 20_000);
        assertEquals("303", server().stored("votos").get(1).get("nid"));
    }

    /**
     * Tabs run Monday first, with today's letter replaced by HOY and today's tab selected. Tabs 5
     * and 6 carry Saturday's and Sunday's content, and a programme opened from another day carries
     * TODAY_KEY false.
     */
    @Test
    public void programacionShowsTheWeekFromMondayWithTodaySelected() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Programación", R.id.list);
        TabLayout tabs = tabs(home);
        Host.until(() -> tabs.getTabCount() == 7 && row(list, 0) != null, 30_000);
        // Worked example: on a Wednesday getValue() is 3, so today is 2 and the expected labels
        // read L, M, HOY, J, V, S, D.
        int today = LocalDate.now().getDayOfWeek().getValue() - 1;   // Monday 0 ... Sunday 6
        String[] labels = {"L", "M", "M", "J", "V", "S", "D"};
        labels[today] = "HOY";
        for (int i = 0; i < 7; i++)
            assertEquals(labels[i], tabs.getTabAt(i).getText().toString());
        assertEquals(today, tabs.getSelectedTabPosition());

        // the server's seventh day is Sunday's, the sixth Saturday's
        tabs.getTabAt(5).select();
        Host.until(() -> "Sábado de Fiesta".equals(text(row(list, 0), R.id.programacion_list_item_title)), 5_000);
        tabs.getTabAt(6).select();
        Host.until(() -> "Domingo Romántico".equals(text(row(list, 0), R.id.programacion_list_item_title)), 5_000);
        // Sunday's tab holds two programmes.
        assertEquals(2, list.getAdapter().getItemCount());

        // a programme opened from another day is not "today"
        int other = today == 6 ? 5 : 6;
        // other is Sunday's tab unless today is Sunday, in which case it is Saturday's, so the
        // opened day is never today.
        tabs.getTabAt(other).select();
        Host.until(() -> row(list, 0) != null, 5_000);
        row(list, 0).performClick();
        Activity detail = followDetail(home, 3);
        assertFalse(detail.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY).getBoolean("TODAY_KEY"));
        // The expected nid follows the chosen day: 205 for Sunday's first programme, 204 for
        // Saturday's.
        assertEquals(other == 6 ? "205" : "204", detail.getIntent().getBundleExtra(DetailsActivity.ARGUMENTS_KEY).getString("NID_KEY"));
    }

    /**
     * The toolbar search filters only the tab on show and ignores case, so NOCHE finds a row
     * titled with Noche. An empty query brings both rows back.
     */
    @Test
    public void podcastSearchFiltersTheTabAndOpensTheRowFound() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView list = open(home, "Podcast", R.id.list);
        Host.until(() -> list.getAdapter().getItemCount() == 2, 30_000);

        search(home, "cometas");   // in the other tab only
        Host.until(() -> list.getAdapter().getItemCount() == 0, 5_000);
        search(home, "NOCHE");
        Host.until(() -> list.getAdapter().getItemCount() == 1, 5_000);
        tapRow(list, "Noche de Éxitos: especial");
        Activity detail = followDetail(home, 34);
        assertEquals("Noche de Éxitos: especial", text(detail, R.id.podcast_detail_name));

        search(home, "");
        Host.until(() -> list.getAdapter().getItemCount() == 2, 5_000);
    }

    /**
     * Served entries are edited in place after start and before either section opens: one song
     * loses its votos value and the second podcast tab loses its podcasts list.
     */
    @Test
    public void aSongWithoutVotesIsListedAndAPodcastTabWithoutPodcastsShowsNoRows() throws Exception {
        HomeActivity home = Host.start();
        // Path: app, then bloque_musical, list index 0, bloqueMusicals, list index 1, which
        // reaches the song entry at index 1.
        ContentScreensTest.<Map<String, Object>>served("app", "bloque_musical", 0, "bloqueMusicals", 1).put("votos", "");
        ContentScreensTest.<Map<String, Object>>served("app", "podcast", 1).remove("podcasts");

        RecyclerView songs = open(home, "Música", R.id.list);
        assertEquals("0.00%", text(rowWith(songs, "Bailando en la Lluvia"), R.id.top_ten_list_item_votes));
        // Still four rows (the ad plus three songs), so the song with blank votos is listed rather
        // than dropped.
        assertEquals(4, songs.getAdapter().getItemCount());

        RecyclerView list = open(home, "Podcast", R.id.list);
        // getChildCount counts laid-out row views, so these checks look at what is drawn rather
        // than at the adapter's size.
        Host.until(() -> list.getChildCount() == 2, 30_000);
        tabs(home).getTabAt(1).select();
        Host.pump(300);
        assertEquals(0, list.getChildCount());
    }

    // ------------------------------------------------------------------ helpers

    private static void vote(RecyclerView list, String song) {
        // The row's social container is the control that sends a vote for that song.
        View row = rowWith(list, song);
        row.findViewById(R.id.top_ten_list_item_social_container).performClick();
    }

    /**
     * Closes the vote dialog and waits until its fragment is gone, so a later voteDialog call
     * cannot return the old dialog's view.
     */
    private static void dismiss(Activity activity) {
        voteDialog(activity).findViewById(R.id.vote_dialog_ok).performClick();
        Host.until(() -> ContentScreensTest.screen(activity).getChildFragmentManager().findFragmentByTag("VoteDialog") == null, 5_000);
    }
}
