/*
 * Opens the poll, quiz and duel dialogs as a mosaic tile does, by calling
 * HomeActivity.OnItemSelected with a block number and a Bundle, then taps answers and checks what
 * the server from Host.server() recorded and what the dialogs show. The helper open spots the new
 * "Dialog" fragment by comparing it with the one present before the call; rows, row and text read
 * RecyclerView rows and TextViews once they are bound. A vote stores a cooldown deadline as a
 * string in NRM_PREFERENCES under a per-dialog key, which the last test edits directly to end it.
 * Login for the quiz is driven by hand, passing the LoginActivity result back to HomeActivity
 * through its Robolectric shadow.
 */
package com.lanrarix.nrm.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.LoginActivity;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/**
 * Encuesta (37), Te crees muy salsa (40) and Duelos (35): the dialogs HomeActivity adds for the
 * mosaic's tiles, voting against the stand-in server; then the vote cooldowns (EN_/DU_ keys).
 */
@RunWith(RobolectricTestRunner.class)
public class PollsTest {

    /**
     * The confirmation both vote dialogs show; its 30 minutes match the 30 * 60_000 ms the
     * cooldown test measures.
     */
    private static final String MINUTES = "Tu voto ha sido almacenado, podrás votar de nuevo en 30 min.";

    /**
     * Both are set afresh before each test by start().
     */
    private HomeActivity mHome;
    private StandInServer mServer;

    @Before
    public void start() throws Exception {
        mHome = Host.start();
        mServer = Host.server();
    }

    @Test
    public void encuestaVoteIsCountedAndLaterShownAsResults() {
        DialogFragment encuesta = open(37, "701", null);
        RecyclerView list = encuesta.getView().findViewById(R.id.encuesta_list);
        // rows gives -1 while any row is unbound, so waiting for exactly 3 means every option row
        // can be read.
        Host.until(() -> rows(list) == 3, 20_000);
        assertEquals("¿Qué género quieres escuchar más?", text(encuesta.getView(), R.id.encuesta_title));
        assertEquals("Rock", text(row(list, 1), R.id.encuesta_item_button));

        // Tapping the second option sends a vote; the stored record has nid 703 and tag rock, not
        // the 701 the dialog was opened with.
        row(list, 1).performClick();
        // After the vote the rows become result rows; the wait ends once row 0 has a percentage
        // view.
        Host.until(() -> row(list, 0) != null && row(list, 0).findViewById(R.id.encuesta_item_porcentaje_text) != null, 20_000);
        assertEquals(List.of(Map.of("seccion", "encuesta", "nid", "703", "tag", "rock")), mServer.stored("votos"));
        // The confirmation is a child fragment of the poll dialog tagged VoteDialog, not a
        // fragment of the activity.
        assertEquals(MINUTES, text(child(encuesta, "VoteDialog").getView(), R.id.vote_dialog_message));
        assertResults(list);

        // within the cooldown the poll opens straight on the results
        encuesta.getView().findViewById(R.id.encuesta_ok).performClick();
        // Reopened within the cooldown, the poll shows results straight away, and the server still
        // holds one vote, so no second vote was sent.
        DialogFragment again = open(37, "701", null);
        RecyclerView results = again.getView().findViewById(R.id.encuesta_list);
        Host.until(() -> rows(results) == 3, 20_000);
        assertResults(results);
        assertEquals(1, mServer.stored("votos").size());
    }

    @Test
    public void salsaAnswerIsSentAfterLogin() throws Exception {
        // Block 40 without a login starts LoginActivity instead of showing the quiz; Host.follow
        // returns the activity that was started.
        open(40, "801", null);
        Activity login = Host.follow(mHome, 10_000);
        assertEquals(LoginActivity.class, login.getClass());
        ((EditText) login.findViewById(R.id.login_usuario)).setText("ana.lopez@example.com");
        ((EditText) login.findViewById(R.id.login_contra)).setText("cien2024");
        login.findViewById(R.id.login_iniciar_sesion).performClick();
        // Robolectric does not deliver activity results by itself, so once login is finishing its
        // result code and intent are handed to HomeActivity by hand.
        Host.until(login::isFinishing, 20_000);
        shadowOf(mHome).receiveResult(login.getIntent(), shadowOf(login).getResultCode(), shadowOf(login).getResultIntent());

        // The quiz is looked up only after the login result arrives, since that is when it is
        // added under the "Dialog" tag.
        DialogFragment salsa = (DialogFragment) mHome.getSupportFragmentManager().findFragmentByTag("Dialog");
        RecyclerView list = salsa.getView().findViewById(R.id.encuesta_list);
        Host.until(() -> rows(list) == 3, 20_000);
        assertEquals("¿Quién es la Reina de la Salsa?", text(salsa.getView(), R.id.encuesta_title));
        assertEquals("Celia Cruz", text(row(list, 0), R.id.encuesta_item_button));

        row(list, 0).performClick();
        // Unlike the poll's, this thanks dialog sits on the activity's own fragment manager under
        // VoteDialog, and the quiz dialog has been removed.
        Host.until(() -> mHome.getSupportFragmentManager().findFragmentByTag("VoteDialog") != null, 20_000);
        // The stored answer carries the name and mail from the login together with the chosen
        // option's text.
        assertEquals(List.of(Map.of("nombre", "AnaLópez", "correo", "ana.lopez@example.com", "respuesta", "Celia Cruz")),
                mServer.stored("salsa"));
        Fragment thanks = mHome.getSupportFragmentManager().findFragmentByTag("VoteDialog");
        Host.until(() -> thanks.getView() != null, 10_000);
        assertEquals("¡Suerte!", text(thanks.getView(), R.id.vote_dialog_title));
        assertFalse(salsa.isAdded());
    }

    @Test
    public void salsaWithoutLoginClosesAndSendsNothing() throws Exception {
        DialogFragment salsa = open(40, "801", null);
        Activity login = Host.follow(mHome, 10_000);
        // A RESULT_CANCELED with no intent is the user backing out of login; the pump lets the
        // toast and the dismissal run.
        shadowOf(mHome).receiveResult(login.getIntent(), Activity.RESULT_CANCELED, null);
        Host.pump(300);

        assertEquals("Debes iniciar sesión", ShadowToast.getTextOfLatestToast());
        assertFalse(salsa.isAdded());
        // Nothing reaches the server's salsa list without a login.
        assertTrue(mServer.stored("salsa").isEmpty());
    }

    @Test
    public void dueloVoteIsCountedAndShowsPercentages() {
        // The title argument goes in as TITLE_KEY and is shown as the duel's heading; waiting on
        // the first name means the duel data has loaded.
        DialogFragment duelo = open(35, "601", "Duelo de la semana");
        View view = duelo.getView();
        Host.until(() -> text(view, R.id.duelo_name1).equals("Los Cometas"), 20_000);
        assertEquals("Marisol Vega", text(view, R.id.duelo_name2));
        assertEquals("Duelo de la semana", text(view, R.id.duelo_title));

        // Voting for the first side records respuesta duelo_1 under the nid the dialog was opened
        // with.
        view.findViewById(R.id.duelo_vote_container1).performClick();
        Host.until(() -> view.findViewById(R.id.duelo_number1).getVisibility() == View.VISIBLE, 20_000);
        assertEquals(List.of(Map.of("seccion", "duelo", "nid", "601", "respuesta", "duelo_1")), mServer.stored("votos"));
        assertEquals("59.09%", text(view, R.id.duelo_number1));   // 13 of 22 votes
        // The other side's 9 of 22 gives 40.909…, shown rounded to two decimals, so the two sides
        // add up to 100.00%.
        assertEquals("40.91%", text(view, R.id.duelo_number2));
        // After the vote the like icon is gone and the first side's container has no click
        // listener, so the open dialog takes no second vote.
        assertEquals(View.GONE, view.findViewById(R.id.duelo_like1).getVisibility());
        assertFalse(view.findViewById(R.id.duelo_vote_container1).hasOnClickListeners());
        assertEquals(MINUTES, text(child(duelo, "VoteDialog").getView(), R.id.vote_dialog_message));
    }

    /** A vote stores its deadline (now plus the server's minutes) under the dialog's own prefix only. */
    @Test
    public void cooldownsAreKeptPerDialogAndEnd() {
        // The dialogs keep their deadlines in this same file, so the test reads and edits it
        // directly.
        SharedPreferences preferences = mHome.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // Taken before the vote so the deadline can be bounded on both sides: at least before plus
        // 30 minutes, at most now plus 30 minutes.
        long before = System.currentTimeMillis();
        DialogFragment duelo = open(35, "601", "Duelo");
        Host.until(() -> text(duelo.getView(), R.id.duelo_name1).equals("Los Cometas"), 20_000);
        duelo.getView().findViewById(R.id.duelo_vote_container2).performClick();
        Host.until(() -> preferences.contains("DU_VOTE_TIMEMS_PARAM_KEY"), 20_000);
        // The deadline is stored as a decimal string of epoch milliseconds; "0" is only the
        // fallback for a missing key.
        long deadline = Long.parseLong(preferences.getString("DU_VOTE_TIMEMS_PARAM_KEY", "0"));
        assertTrue(deadline >= before + 30 * 60_000 && deadline <= System.currentTimeMillis() + 30 * 60_000);
        // The duel writes only its DU_ key; the poll's EN_ key stays absent.
        assertNull(preferences.getString("EN_VOTE_TIMEMS_PARAM_KEY", null));
        duelo.getView().findViewById(R.id.duelo_close).performClick();

        // the duel's cooldown leaves the poll open to a vote
        DialogFragment encuesta = open(37, "701", null);
        RecyclerView list = encuesta.getView().findViewById(R.id.encuesta_list);
        Host.until(() -> rows(list) == 3, 20_000);
        // A row that still has a vote button shows the poll takes votes while the duel's cooldown
        // runs.
        assertTrue(row(list, 0).findViewById(R.id.encuesta_item_button) != null);
        encuesta.getView().findViewById(R.id.encuesta_close).performClick();

        // once the duel's deadline has passed, the duel takes a vote again
        preferences.edit().putString("DU_VOTE_TIMEMS_PARAM_KEY", Long.toString(System.currentTimeMillis() - 1)).commit();
        DialogFragment again = open(35, "601", "Duelo");
        Host.until(() -> text(again.getView(), R.id.duelo_name1).equals("Los Cometas"), 20_000);
        // Gives the dialog time to apply its cooldown check after the names load, so a missing
        // listener would show here.
        Host.pump(300);
        assertTrue(again.getView().findViewById(R.id.duelo_vote_container1).hasOnClickListeners());
        assertEquals(View.GONE, again.getView().findViewById(R.id.duelo_number1).getVisibility());
    }

    // ---------------------------------------------------------------- steps

    /** Opens the dialog as the mosaic's tile does and waits for the new dialog's view. */
    private DialogFragment open(int block, String nid, String title) {
        FragmentManager manager = mHome.getSupportFragmentManager();
        // The dialog already present is remembered so the wait can tell a newly added one from one
        // left over from an earlier open.
        Fragment previous = manager.findFragmentByTag("Dialog");
        Bundle arguments = new Bundle();
        arguments.putString("NID_KEY", nid);
        if (title != null)
            arguments.putString("TITLE_KEY", title);
        // The NavigationItem's block number selects which dialog HomeActivity opens, and the
        // arguments reach it in the Bundle.
        mHome.OnItemSelected(new NavigationItem(block), arguments, false);
        Host.until(() -> {
            Fragment dialog = manager.findFragmentByTag("Dialog");
            return dialog != null && dialog != previous && dialog.getView() != null;
        }, 10_000);
        return (DialogFragment) manager.findFragmentByTag("Dialog");
    }

    /**
     * Polls the parent's child fragment manager until the tagged fragment exists and has a view,
     * failing after ten seconds.
     */
    private static Fragment child(Fragment parent, String tag) {
        Host.until(() -> parent.getChildFragmentManager().findFragmentByTag(tag) != null
                && parent.getChildFragmentManager().findFragmentByTag(tag).getView() != null, 10_000);
        return parent.getChildFragmentManager().findFragmentByTag(tag);
    }

    private static void assertResults(RecyclerView list) {
        // Percentages keep two decimals: 5 of 11 is 45.4545… and shows 45.45%, 4 of 11 shows
        // 36.36%, 2 of 11 shows 18.18%; the rows are expected in this order.
        String[][] expected = {{"Pop", "45.45%"}, {"Rock", "36.36%"}, {"Baladas", "18.18%"}};   // 5, 4 and 2 of 11
        for (int i = 0; i < expected.length; i++) {
            assertEquals(expected[i][0], text(row(list, i), R.id.encuesta_item_name));
            assertEquals(expected[i][1], text(row(list, i), R.id.encuesta_item_porcentaje_text));
        }
    }

    /**
     * Returns 0 while no adapter is set and -1 while any adapter position has no bound holder, so
     * a caller waiting for a count sees it only when every row can be read.
     */
    private static int rows(RecyclerView list) {
        int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
        for (int i = 0; i < count; i++)
            if (row(list, i) == null)
                return -1;
        return count;
    }

    /**
     * findViewHolderForAdapterPosition gives null for positions not laid out, so this returns null
     * rather than throwing.
     */
    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    /**
     * Throws if the id is missing here or is not a TextView, so callers wait for the view first.
     */
    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }
}
