/*
 * Drives the alarms screen as a user does, from the drawer row for block 5 through the detail
 * activity and its ringtone dialog, then checks the list rows, the alarms held by Robolectric's
 * ShadowAlarmManager and what a new AlarmsController reports. The create helpers tap "Crear
 * alarma", fill the title, number pickers and day toggles, pick the first welcome audio, save, and
 * forward the detail activity's result to HomeActivity by hand. Expected trigger times come from
 * next, which walks forward from now one day at a time to the first listed weekday whose time is
 * still ahead. The last test calls AlarmsController.schechule directly to cover the 12-hour clock
 * cases.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.RingtoneActivity;
import com.lanrarix.nrm.adapter.MenuAdapter;
import com.lanrarix.nrm.controller.AlarmsController;
import com.lanrarix.nrm.dialog.AlarmsRingtoneDialog;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.model.NavigationItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Alarms (drawer block 5, detail block 38): create, edit, switch and delete alarms as a user does,
 * with the welcome audios of the stand-in's alarmas.json, then the scheduling rules of
 * AlarmsController. RingtoneActivity firing and snoozing is tested elsewhere.
 */
@RunWith(RobolectricTestRunner.class)
public class AlarmsTest {

    /**
     * mList is assigned inside the wait in openAlarms and then read by every row helper.
     */
    private HomeActivity mHome;
    private RecyclerView mList;

    @Before
    public void openAlarms() throws Exception {
        mHome = Host.start();
        openDrawerRow(mHome, "5");
        // The assignment inside the lambda keeps the list once it is found; waiting for row 0
        // means at least the trailing "Crear alarma" row is laid out.
        Host.until(() -> (mList = mHome.findViewById(R.id.alarms_list)) != null && row(0) != null, 30_000);
    }

    @Test
    public void createdAlarmIsListedScheduledAndKeepsItsSong() throws Exception {
        // Days are chosen by tapping their views; Monday and Friday give the label "LUN VIE".
        create("Despertador", 7, 30, 0, R.id.alarms_detail_lunes, R.id.alarms_detail_viernes);

        View row = row(0);
        assertEquals("Despertador", text(row, R.id.alarms_item_activated));
        // Hour 7, minute 30 with 0 (Calendar.AM) on the pickers is shown as 7:30 a.m.
        assertEquals("7:30 a.m.", text(row, R.id.alarms_item_time));
        assertEquals("LUN VIE", text(row, R.id.alarms_item_days));
        assertTrue(((CompoundButton) row.findViewById(R.id.alarms_item_activated)).isChecked());
        assertEquals(2, mList.getAdapter().getItemCount());   // the alarm and "Crear alarma"

        // The earliest pending alarm is this one's next Monday or Friday at 7:30, seconds and
        // milliseconds zeroed.
        ShadowAlarmManager.ScheduledAlarm alarm = alarms().peekNextScheduledAlarm();
        assertEquals(next(7, 30, Calendar.MONDAY, Calendar.FRIDAY), alarm.getTriggerAtMs());
        // The scheduled PendingIntent opens RingtoneActivity, read back through the shadow's saved
        // intent.
        assertEquals(RingtoneActivity.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());

        // the chosen welcome audio was downloaded and is stored as "<file>;<nid>"
        String[] saved = controller().getActivatedAlarms().get(0).getSong().split(";");
        // The part before the semicolon is the local file, the part after is the audio's nid; the
        // file must match the server's copy byte for byte.
        File song = new File(saved[0]);
        assertEquals("alarma.ogg", song.getName());
        assertEquals("401", saved[1]);
        assertArrayEquals(Files.readAllBytes(new File("stubs/server/data/files/alarma.ogg").toPath()), Files.readAllBytes(song.toPath()));
    }

    @Test
    public void editedAlarmShowsItsAudioAndIsRescheduled() throws Exception {
        create("Despertador", 7, 30, 0, R.id.alarms_detail_lunes);

        // Tapping a row opens the detail screen for that alarm; waiting for the audios lets the
        // audio label be filled before it is read.
        row(0).performClick();
        Activity details = Host.follow(mHome, 10_000);
        waitForAudios(details);
        assertEquals("Despertador", ((EditText) details.findViewById(R.id.alarms_detail_titulo)).getText().toString());
        assertEquals("Buenos días con Cien", text(details.getWindow().getDecorView(), R.id.alarms_detail_audios));

        ((EditText) details.findViewById(R.id.alarms_detail_titulo)).setText("Gimnasio");
        // Hour 8, minute 15 with 1 (Calendar.PM) is 20:15 on the 24-hour clock, the value next
        // expects below.
        setTime(details, 8, 15, 1);
        // Wednesday is added to the saved Monday; the count staying at 2 shows the edit replaces
        // the alarm rather than adding one.
        details.findViewById(R.id.alarms_detail_miercoles).performClick();
        save(details);

        View row = row(0);
        assertEquals("Gimnasio", text(row, R.id.alarms_item_activated));
        assertEquals("8:15 p.m.", text(row, R.id.alarms_item_time));
        assertEquals("LUN MIE", text(row, R.id.alarms_item_days));
        assertEquals(2, mList.getAdapter().getItemCount());
        assertEquals(next(20, 15, Calendar.MONDAY, Calendar.WEDNESDAY), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    @Test
    public void switchingOffCancelsAndDeletingRemovesAlarmAndSong() throws Exception {
        create("Despertador", 6, 0, 0, R.id.alarms_detail_domingo);
        // The song path is kept before deleting so the file can be checked afterwards.
        File song = new File(controller().getActivatedAlarms().get(0).getSong().split(";")[0]);
        assertTrue(song.exists());

        // The switch itself carries the alarm's title; switching off clears both the scheduled
        // alarm and the controller's activated list.
        row(0).findViewById(R.id.alarms_item_activated).performClick();
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(controller().getActivatedAlarms().isEmpty());

        // Switching back on reschedules for the next Sunday at 6:00 a.m.
        row(0).findViewById(R.id.alarms_item_activated).performClick();
        assertEquals(next(6, 0, Calendar.SUNDAY), alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals(1, controller().getActivatedAlarms().size());

        // Deleting the only alarm leaves just "Crear alarma", cancels its schedule and removes its
        // song file.
        row(0).findViewById(R.id.alarms_item_delete).performClick();
        Host.until(() -> mList.getAdapter().getItemCount() == 1, 10_000);
        assertTrue(alarms().getScheduledAlarms().isEmpty());
        assertTrue(controller().getActivatedAlarms().isEmpty());
        assertFalse("the song no alarm uses any more is deleted", song.exists());
    }

    @Test
    public void aDeleteTappedWhileAnotherRunsLeavesTheRightAlarm() throws Exception {
        create("Despertador", 6, 0, 0, R.id.alarms_detail_domingo);
        create("Gimnasio", 8, 0, 0, R.id.alarms_detail_lunes);
        // The newest alarm is listed first, so row 0 is Gimnasio and row 1 Despertador.
        assertEquals("Gimnasio", text(row(0), R.id.alarms_item_activated));

        // the second tap comes before the first delete has answered
        row(0).findViewById(R.id.alarms_item_delete).performClick();
        // Both taps hit the rows as laid out before any delete, yet two rows remain, the first is
        // Despertador, and its schedule and activated entry are kept.
        row(1).findViewById(R.id.alarms_item_delete).performClick();
        Host.until(() -> mList.getAdapter().getItemCount() == 2 && row(0) != null, 10_000);
        // The pump lets any late delete answer arrive before the result is checked.
        Host.pump(300);
        assertEquals("Despertador", text(row(0), R.id.alarms_item_activated));
        assertEquals(next(6, 0, Calendar.SUNDAY), alarms().peekNextScheduledAlarm().getTriggerAtMs());
        assertEquals("Despertador", controller().getActivatedAlarms().get(0).getName());
    }

    @Test
    public void savingNeedsADayAndAWelcomeAudio() throws Exception {
        // The no-argument create stops at an empty detail screen, so saving can be tried without a
        // day or an audio.
        Activity details = create();

        details.findViewById(R.id.alarms_detail_guardar).performClick();
        assertEquals("Selecciona al menos un día.", ShadowToast.getTextOfLatestToast());
        details.findViewById(R.id.alarms_detail_select_days).performClick();   // every day
        // With days chosen the save fails on the audio instead, so days are checked before the
        // audio.
        details.findViewById(R.id.alarms_detail_guardar).performClick();
        assertEquals("Selecciona un audio de bienvenida.", ShadowToast.getTextOfLatestToast());
        Host.pump(300);

        // Neither failed save finishes the screen or stores an alarm.
        assertFalse(details.isFinishing());
        assertTrue(controller().getActivatedAlarms().isEmpty());
    }

    @Test
    public void ringtonesClosedBeforeThePlayerConnectsUnbindIt() throws Exception {
        Activity details = create();
        // The ringtone dialog is dismissed right after it opens, before a player connection could
        // arrive; pending transactions run before and after so it is found and removed at once.
        details.findViewById(R.id.alarms_detail_audios_container).performClick();
        for (Fragment fragment : ((FragmentActivity) details).getSupportFragmentManager().getFragments()) {
            fragment.getChildFragmentManager().executePendingTransactions();
            Fragment dialog = fragment.getChildFragmentManager().findFragmentByTag("AlarmsRingtoneDialog");
            if (dialog != null)
                ((DialogFragment) dialog).dismiss();
            fragment.getChildFragmentManager().executePendingTransactions();
        }
        Host.pump(200);
        // No bound service connection left on the application is an AlarmsRingtoneDialog.
        assertTrue(shadowOf(Host.app()).getBoundServiceConnections().stream().noneMatch(AlarmsRingtoneDialog.class::isInstance));
    }

    /** A time (12-hour clock) and weekdays give the next trigger: later today, or the next listed day. */
    @Test
    public void scheduleFindsTheNextListedDayAndTime() {
        AlarmsController controller = controller();
        // DAYS_OF_WEEK is indexed from 0 while Calendar.DAY_OF_WEEK runs from 1 (Sunday) to 7,
        // hence the minus one.
        String today = Alarma.DAYS_OF_WEEK[Calendar.getInstance().get(Calendar.DAY_OF_WEEK) - 1];
        Object[][] cases = {
                // days, hour (1..12), minute, a.m./p.m., expected hour of day
                {"LUN MIE VIE", 6, 15, Calendar.AM, 6},
                {"SAB", 12, 45, Calendar.PM, 12},     // 12 p.m. is noon
                {"DOM JUE", 12, 5, Calendar.AM, 0},   // 12 a.m. is midnight
                {today, 11, 59, Calendar.PM, 23},
        };
        for (Object[] c : cases) {
            // The case's 12-hour hour, minute and AM/PM go in as the third to fifth arguments and
            // its days string as the seventh; every case reuses id 1.
            Alarma alarma = new Alarma(1, "Prueba", (int) c[1], (int) c[2], (int) c[3], ";", (String) c[0], false, false, 5);
            // After this call the Alarma must report itself activated, as checked below.
            controller.schechule(alarma, false);
            int[] days = Arrays.stream(((String) c[0]).split(" ")).mapToInt(Alarma::convertStringDayToInt).toArray();
            // The expected hour goes to next on the 24-hour clock, so 12 a.m. is 0; the case
            // itself is the failure message.
            assertEquals(Arrays.toString(c), next((int) c[4], (int) c[2], days), alarms().peekNextScheduledAlarm().getTriggerAtMs());
            assertTrue(alarma.isActivated());
        }

        // a listed day whose time has passed today moves a whole week on
        Calendar midnight = Calendar.getInstance();
        // 12:00 a.m. today is midnight, always already past, so the trigger must be the same
        // weekday a week on: today's midnight plus seven days.
        controller.schechule(new Alarma(1, "Prueba", 12, 0, Calendar.AM, ";", today, false, false, 5), false);
        midnight.set(Calendar.HOUR_OF_DAY, 0);
        midnight.set(Calendar.MINUTE, 0);
        midnight.set(Calendar.SECOND, 0);
        midnight.set(Calendar.MILLISECOND, 0);
        midnight.add(Calendar.DATE, 7);
        assertEquals(midnight.getTimeInMillis(), alarms().peekNextScheduledAlarm().getTriggerAtMs());
    }

    // ---------------------------------------------------------------- steps

    /** Taps the drawer row of the menu item with this block, as the user does. */
    static void openDrawerRow(HomeActivity home, String block) {
        // Finds the row whose getBlock() equals the block string, scrolls it into view and waits
        // for its holder, since RecyclerView binds only laid-out positions.
        RecyclerView menu = home.findViewById(R.id.nav_menu);
        Host.until(() -> menu.getAdapter() != null, 30_000);
        List<?> items = ((MenuAdapter) menu.getAdapter()).getList();
        int position = -1;
        // The loop stops at the first match, so a block listed twice opens its first row.
        for (int i = 0; i < items.size() && position < 0; i++)
            if (block.equals(((NavigationItem) items.get(i)).getBlock()))
                position = i;
        assertTrue("no drawer row for block " + block, position >= 0);
        menu.scrollToPosition(position);
        // A final copy of position for the lambda below.
        int at = position;
        Host.until(() -> menu.findViewHolderForAdapterPosition(at) != null, 10_000);
        menu.findViewHolderForAdapterPosition(at).itemView.performClick();
    }

    /** Taps "Crear alarma" and opens the detail screen it asks for, once its audios are listed. */
    private Activity create() throws Exception {
        // "Crear alarma" is the last adapter row, so its position is the count minus one.
        row(mList.getAdapter().getItemCount() - 1).findViewById(R.id.create_alarms_item_button).performClick();
        Activity details = Host.follow(mHome, 10_000);
        waitForAudios(details);
        return details;
    }

    /** Creates an alarm through the detail screen with the first welcome audio of the server's list. */
    private void create(String name, int hour, int minute, int amPm, int... days) throws Exception {
        // Read first so the final wait can tell that a new row was added.
        int before = mList.getAdapter().getItemCount();
        Activity details = create();
        ((EditText) details.findViewById(R.id.alarms_detail_titulo)).setText(name);
        setTime(details, hour, minute, amPm);
        for (int day : days)
            details.findViewById(day).performClick();

        details.findViewById(R.id.alarms_detail_audios_container).performClick();
        DialogFragment dialog = ringtones((FragmentActivity) details);
        RecyclerView ringtones = dialog.getView().findViewById(R.id.alarms_ringtone_list);
        // Waiting for position 1 means at least two audios are bound; the second is checked by
        // title and the first is chosen.
        Host.until(() -> ringtones.findViewHolderForAdapterPosition(1) != null, 10_000);
        assertEquals("Arriba, es hora", text(ringtones.findViewHolderForAdapterPosition(1).itemView, R.id.alarms_ringtones_item_title));
        ringtones.findViewHolderForAdapterPosition(0).itemView.performClick();
        dialog.getView().findViewById(R.id.alarms_ringtone_ok).performClick();
        // After OK the detail screen's label shows the chosen audio.
        assertEquals("Buenos días con Cien", text(details.getWindow().getDecorView(), R.id.alarms_detail_audios));

        save(details);
        // The list reloads after the result, so both the new count and a bound row 0 are awaited.
        Host.until(() -> mList.getAdapter().getItemCount() == before + 1 && row(0) != null, 10_000);
    }

    private static DialogFragment ringtones(FragmentActivity details) {
        // The dialog is a child of one of the detail activity's fragments, so each fragment's
        // child manager is searched; the array lets the lambda hand back what it found.
        DialogFragment[] found = new DialogFragment[1];
        Host.until(() -> {
            for (Fragment fragment : details.getSupportFragmentManager().getFragments()) {
                Fragment child = fragment.getChildFragmentManager().findFragmentByTag("AlarmsRingtoneDialog");
                if (child != null && child.getView() != null)
                    found[0] = (DialogFragment) child;
            }
            return found[0] != null;
        }, 10_000);
        return found[0];
    }

    /** Saves, waits for the detail screen to finish and hands its result back, as Android does. */
    private void save(Activity details) {
        details.findViewById(R.id.alarms_detail_guardar).performClick();
        Host.until(details::isFinishing, 20_000);
        // Robolectric does not route results back, so the finished screen's code and intent go to
        // HomeActivity through its shadow, then the pump lets the list reload.
        shadowOf(mHome).receiveResult(details.getIntent(), shadowOf(details).getResultCode(), shadowOf(details).getResultIntent());
        Host.pump(300);
    }

    private static void waitForAudios(Activity details) {
        // The audio container gets its click listener only once the audios are listed, so the
        // listener is what the helper waits for.
        Host.until(() -> details.findViewById(R.id.alarms_detail_audios_container).hasOnClickListeners(), 20_000);
    }

    /**
     * The hour picker counts from 0 for hours 1 to 12, so hour - 1 is set; amPm takes Calendar.AM
     * (0) or Calendar.PM (1).
     */
    private static void setTime(Activity details, int hour, int minute, int amPm) {
        ((NumberPicker) details.findViewById(R.id.alarms_detail_hour)).setValue(hour - 1);
        ((NumberPicker) details.findViewById(R.id.alarms_detail_minute)).setValue(minute);
        ((NumberPicker) details.findViewById(R.id.alarms_detail_am_pm)).setValue(amPm);
    }

    private View row(int position) {
        RecyclerView.ViewHolder holder = mList.findViewHolderForAdapterPosition(position);
        return holder == null ? null : holder.itemView;
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static AlarmsController controller() {
        // A controller over the application context, through which the tests read the alarms the
        // screens stored.
        return new AlarmsController(Host.app());
    }

    private static ShadowAlarmManager alarms() {
        // The shadow records alarms set and cancelled through the app's AlarmManager.
        return shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
    }

    /** The first instant after now at hourOfDay:minute on one of the days (Calendar weekdays). */
    private static long next(int hourOfDay, int minute, int... days) {
        // Starts at today's hourOfDay:minute with seconds zeroed and steps one day at a time.
        // Example: on a Tuesday at 9:00 with 7:30 and Monday, Friday, today's 7:30 has passed and
        // Wednesday and Thursday are not listed, so Friday 7:30 is returned.
        Calendar now = Calendar.getInstance();
        Calendar at = (Calendar) now.clone();
        at.set(Calendar.HOUR_OF_DAY, hourOfDay);
        at.set(Calendar.MINUTE, minute);
        at.set(Calendar.SECOND, 0);
        at.set(Calendar.MILLISECOND, 0);
        List<Integer> weekdays = new ArrayList<>();
        for (int day : days)
            weekdays.add(day);
        // A moment equal to now counts as passed, so a time exactly now moves on to a later day.
        while (!at.after(now) || !weekdays.contains(at.get(Calendar.DAY_OF_WEEK)))
            at.add(Calendar.DATE, 1);
        return at.getTimeInMillis();
    }
}
