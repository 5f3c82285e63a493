/*
 * Checks PlayerService through what it posts on the default EventBus. States collects each
 * PlayerInfo as a "menu:state" string, and of(menu) returns the states seen for one menu in
 * arrival order: menu 50 for the live bar, 51 for the alarm ring. The tests play the live bar
 * until its stream ends, check that a removed bar lets go of the bus and its binding, match the
 * programme on air to the schedule's badge, and follow an alarm from storage through AlarmManager
 * to RingtoneActivity, snooze and dismiss. listen() runs after Host is set up, and stopListening
 * unregisters afterwards.
 */
package com.lanrarix.nrm.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.RingtoneActivity;
import com.lanrarix.nrm.adapter.ProgramacionAdapter;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.PlayerFragment;
import com.lanrarix.nrm.controller.AlarmsController;
import com.lanrarix.nrm.dao.AlarmaDAO;
import com.lanrarix.nrm.model.Alarma;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.PlayerInfo;
import com.lanrarix.nrm.model.Programacion;
import com.lanrarix.nrm.service.PlayerService.PlayerStates;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.ParcelablesUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/**
 * Issue 5: the live bar and the ringing alarm play through PlayerService, and the live bar's
 * programme on air reaches the schedule screen.
 */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    /** Records the states PlayerService posts, per menu, as the screens receive them. */
    public static class States {
        /**
         * of() iterates over a copy, so a post arriving mid-loop cannot break the iteration;
         * copying a synchronized list holds its lock.
         */
        final List<String> mSeen = Collections.synchronizedList(new ArrayList<>());

        @Subscribe
        public void onPlayerStateChanged(PlayerInfo playerInfo) {
            // Stored as text such as "50:PLAYING"; of() splits it back at the first colon.
            mSeen.add(playerInfo.getActualMenu() + ":" + playerInfo.getPlayerState());
        }

        /**
         * Matching on the "menu:" prefix, colon included, keeps of(5) from picking up entries for
         * menus 50 or 51.
         */
        List<PlayerStates> of(int menu) {
            List<PlayerStates> states = new ArrayList<>();
            for (String seen : new ArrayList<>(mSeen))
                if (seen.startsWith(menu + ":"))
                    states.add(PlayerStates.valueOf(seen.substring(seen.indexOf(':') + 1)));
            return states;
        }
    }

    /**
     * One recorder per test instance, registered by listen() and dropped in stopListening().
     */
    private final States mStates = new States();

    /** After Host.server(), which gives every test a fresh EventBus. */
    private void listen() {
        EventBus.getDefault().register(mStates);
    }

    @After
    public void stopListening() {
        // Guarded because two of the tests never call listen().
        if (EventBus.getDefault().isRegistered(mStates))
            EventBus.getDefault().unregister(mStates);
    }

    @Test
    public void liveBarPlaysTheStreamToItsEnd() throws Exception {
        HomeActivity home = Host.start();
        listen();
        View play = home.findViewById(R.id.control_audio_state);
        Object bar = home.getSupportFragmentManager().findFragmentByTag("PlayerFragment");
        // Waits until the bar's mPlayerService field, read by reflection, is set, so the click
        // below has a service to reach.
        Host.until(() -> ReflectionHelpers.getField(bar, "mPlayerService") != null, 30_000);

        play.performClick();
        Host.until(() -> mStates.of(50).contains(PlayerStates.PLAYING), 30_000);
        // The button's description reads Detener while playing and returns to Escuchar en vivo
        // once stopped.
        assertEquals("Detener", play.getContentDescription());
        // the media lasts 3 s; a live stream that ends is stopped, ready for the next tap
        Host.until(() -> mStates.of(50).contains(PlayerStates.STOPPED), 30_000);
        // The exact order for one play: COMPLETED is followed by STOPPED, and nothing comes after.
        assertEquals(Arrays.asList(PlayerStates.INITIALIZED, PlayerStates.PREPARING, PlayerStates.PREPARED,
                PlayerStates.PLAYING, PlayerStates.COMPLETED, PlayerStates.STOPPED), mStates.of(50));
        assertEquals("Escuchar en vivo", play.getContentDescription());
    }

    @Test
    public void liveBarClosedAfterTheServiceLeftLetsGoOfItAndOfItsEvents() throws Exception {
        HomeActivity home = Host.start();
        PlayerFragment bar = (PlayerFragment) home.getSupportFragmentManager().findFragmentByTag("PlayerFragment");
        Host.until(() -> ReflectionHelpers.getField(bar, "mPlayerService") != null, 30_000);
        // the service's process ends, then the bar closes
        bar.onServiceDisconnected(null);
        // commitNow runs the removal immediately, so the two checks see the bar after its
        // teardown.
        home.getSupportFragmentManager().beginTransaction().remove(bar).commitNow();
        assertFalse(EventBus.getDefault().isRegistered(bar));
        // The bar must neither stay on the bus nor keep its binding, even though the connection
        // was already reported lost.
        assertFalse(shadowOf(Host.app()).getBoundServiceConnections().contains(bar));
    }

    @Test
    public void liveBarShowsTheProgrammeOnAirAndTheScheduleMarksIt() throws Exception {
        HomeActivity home = Host.start();
        TextView program = home.findViewById(R.id.control_audio_program);
        // The preference holds the nid of the programme on air, 203, under STREAM_TITLE_KEY; that
        // same nid marks the badge row below.
        Host.until(() -> "Noche de Éxitos".contentEquals(program.getText()), 30_000);
        assertEquals("203", home.getSharedPreferences(ConstantsUtil.NRM_PREFERENCES, Context.MODE_PRIVATE)
                .getString(ConstantsUtil.STREAM_TITLE_KEY, ""));

        home.OnItemSelected(new NavigationItem(3), new Bundle(), false);
        Host.until(() -> {
            RecyclerView list = home.findViewById(R.id.list);
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() > 0;
        }, 30_000);
        RecyclerView list = home.findViewById(R.id.list);
        // today's tab: only the row of the programme on air shows the badge (Sunday has no such row)
        List<Programacion> today = ((ProgramacionAdapter) list.getAdapter()).getList();
        // Each row is scrolled to and awaited, since RecyclerView binds holders only for positions
        // near the visible area.
        for (int i = 0; i < today.size(); i++) {
            list.scrollToPosition(i);
            int position = i;
            Host.until(() -> list.findViewHolderForAdapterPosition(position) != null, 5_000);
            View onAir = list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.programacion_list_item_on_air);
            // The row's title is the failure message; the badge must be visible exactly when the
            // nid is 203.
            assertEquals(today.get(i).getTitle(), today.get(i).getNid().equals("203"), onAir.getVisibility() == View.VISIBLE);
        }
    }

    @Test
    public void alarmRingsSnoozesFiveMinutesOnAndGoesOnAtItsTime() throws Exception {
        // No HomeActivity is needed here, only the server and bus that Host.server() sets up.
        Host.server();
        listen();
        // Two hours ahead, split into 12-hour parts with AM_PM, on every weekday, so the trigger
        // is about two hours away even across midnight: at 23:10 the alarm is 1:10 AM, tomorrow.
        Calendar later = Calendar.getInstance();
        later.add(Calendar.HOUR_OF_DAY, 2);
        Alarma alarma = new Alarma(7, "Despertar", later.get(Calendar.HOUR), later.get(Calendar.MINUTE),
                later.get(Calendar.AM_PM), "", "LUN MAR MIE JUE VIE SAB DOM", false, false, 5);
        // stored as the alarm screen stores it, then scheduled
        AlarmaDAO store = new AlarmaDAO(new NRMDataBase(Host.app()), DataAccessObject.Action.INSERT_ITEM);
        store.openDataBase();
        // get() waits for the insert and yields the new row id as a Long; the casts unbox it and
        // narrow it to int for setBaseId.
        alarma.setBaseId((int) (long) (Long) store.execute(alarma).get());
        new AlarmsController(Host.app()).schechule(alarma, true);

        ShadowAlarmManager alarms = shadowOf((AlarmManager) Host.app().getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm scheduled = alarms.getNextScheduledAlarm();
        assertNotNull(scheduled);
        long inTwoHours = scheduled.triggerAtTime - System.currentTimeMillis();
        // The alarm keeps only hour and minute, so up to a minute of seconds drops off: at
        // 10:00:45 the trigger is 12:00:00, 119 min 15 s later.
        assertTrue(inTwoHours > 119 * 60_000L && inTwoHours <= 120 * 60_000L);
        // The PendingIntent's saved intent shows which screen the alarm opens.
        Intent fired = shadowOf(scheduled.operation).getSavedIntent();
        assertEquals(RingtoneActivity.class.getName(), fired.getComponent().getClassName());

        Activity ringtone = Host.launch(RingtoneActivity.class, fired);
        assertEquals("Despertar", ((TextView) ringtone.findViewById(R.id.ringtone_name)).getText().toString());
        // Menu 51 is the ring's player; it must reach PLAYING with no later state yet.
        Host.until(() -> mStates.of(51).contains(PlayerStates.PLAYING), 30_000);
        assertEquals(Arrays.asList(PlayerStates.INITIALIZED, PlayerStates.PREPARING, PlayerStates.PREPARED,
                PlayerStates.PLAYING), mStates.of(51));

        // Taken before the click so the wait below is measured from the tap.
        long tapped = System.currentTimeMillis();
        ringtone.findViewById(R.id.ringtone_snooze).performClick();
        assertTrue(ringtone.isFinishing());
        ShadowAlarmManager.ScheduledAlarm snoozed = alarms.getNextScheduledAlarm();
        assertNotNull(snoozed);
        // five minutes on, seconds cleared
        long wait = snoozed.triggerAtTime - tapped;
        // Seconds are cleared from tap plus five minutes: a tap at 10:00:40 gives 10:05:00, 4 min
        // 20 s later. The lower bound leaves one second of slack below four minutes.
        assertTrue("in " + wait + " ms", wait > 4 * 60_000L - 1000 && wait <= 5 * 60_000L);
        // The snoozed intent carries the alarm as parcel bytes under ALARMS_INSTANCE_KEY;
        // Alarma.CREATOR rebuilds it.
        Alarma again = ParcelablesUtil.unmarshall(shadowOf(snoozed.operation).getSavedIntent()
                .getByteArrayExtra("ALARMS_INSTANCE_KEY"), Alarma.CREATOR);
        assertEquals("Despertar", again.getName());

        // the snoozed ring, dismissed, goes on at the alarm's own time, not the snoozed one
        Activity snoozedRing = Host.launch(RingtoneActivity.class, shadowOf(snoozed.operation).getSavedIntent());
        snoozedRing.findViewById(R.id.ringtone_dismiss).performClick();
        // Dismissing must replace the snooze with the alarm's next occurrence, compared to the
        // millisecond.
        assertEquals(alarma.getNextDayOccurrency().getTimeInMillis(), alarms.getNextScheduledAlarm().triggerAtTime);
    }
}
