/*
 * Drives HomeActivity under Robolectric against the StandInServer that Host provides. The settings
 * screen is reached through drawer row 28. Its topic switches must post to the user endpoint and
 * keep their state after leaving and returning, and its display choices must show a highlighted
 * dot and be written to the USER_PREFERENCES file. The push tests feed hand-built RemoteMessage
 * bundles into MyFireBaseMessagingService, replay the notification's content intent into the
 * running activity as a new intent, and wait for the section it names. The last test ignores mHome
 * and launches its own HomeActivity through SplashActivity after editing the served menu.
 */
package com.lanrarix.nrm.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.firebase.messaging.RemoteMessage;
import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.activity.HomeActivity;
import com.lanrarix.nrm.activity.SplashActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.dialog.DuelosDialog;
import com.lanrarix.nrm.notification.MyFireBaseMessagingService;
import com.lanrarix.nrm.standin.StandInServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.Map;

/**
 * Settings (drawer block 28): push topics sent to setUsuario.php and the display options; then a
 * push message through MyFireBaseMessagingService whose notification opens its section.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsAndPushTest {

    /**
     * Set by Host.start() before every test; openSettings and highlighted read their views from
     * it.
     */
    private HomeActivity mHome;
    /**
     * Holds the stored records and the request log that the assertions check.
     */
    private StandInServer mServer;

    @Before
    public void start() throws Exception {
        mHome = Host.start();
        mServer = Host.server();
    }

    @Test
    public void topicSwitchesReachTheServerAndStay() {
        // Firebase hands the app its token when it first starts
        Robolectric.setupService(MyFireBaseMessagingService.class).onNewToken("token-dispositivo-1");
        // The token set just above is what every stored record below carries as usuario.
        openSettings();

        SwitchCompat duelos = mHome.findViewById(R.id.perfil_notificaciones_duelos);
        // Duelos starts on, so the click below turns it off.
        assertTrue(duelos.isChecked());
        duelos.performClick();
        // Waits for exactly one stored usuario record before the next click, so the second request
        // cannot be counted as the first.
        Host.until(() -> mServer.stored("usuario").size() == 1, 20_000);
        mHome.findViewById(R.id.perfil_notificaciones_encuestas).performClick();
        Host.until(() -> mServer.stored("usuario").size() == 2, 20_000);

        // Each click posts the whole set of topics, not just the switch that changed. Both records
        // carry station 6, the same token and device "a", and differ only in the notificaciones
        // string.
        assertEquals(List.of(
                Map.of("idEstacion", 6, "usuario", "token-dispositivo-1", "dispositivo", "a", "notificaciones", "1111011"),
                Map.of("idEstacion", 6, "usuario", "token-dispositivo-1", "dispositivo", "a", "notificaciones", "1111001")),
                mServer.stored("usuario"));

        // back in the section later, the switches show what was chosen
        AlarmsTest.openDrawerRow(mHome, "5");
        // The settings view must be gone before reopening, or the checks below could read the old
        // switches rather than ones rebuilt from the stored choices.
        Host.until(() -> mHome.findViewById(R.id.perfil_notificaciones_duelos) == null, 10_000);
        openSettings();
        // Both switches clicked above now read off, while noticias, never touched, stays on.
        assertFalse(((SwitchCompat) mHome.findViewById(R.id.perfil_notificaciones_duelos)).isChecked());
        assertFalse(((SwitchCompat) mHome.findViewById(R.id.perfil_notificaciones_encuestas)).isChecked());
        assertTrue(((SwitchCompat) mHome.findViewById(R.id.perfil_notificaciones_noticias)).isChecked());
    }

    @Test
    public void displayOptionsAreHighlightedAndKept() {
        openSettings();
        // Light background and normal text size are the starting choices.
        assertTrue(highlighted(R.id.settings_light_background_dot));
        assertTrue(highlighted(R.id.settings_normal_text_size_dot));

        mHome.findViewById(R.id.settings_dark_background).performClick();
        mHome.findViewById(R.id.settings_big_text_size).performClick();
        // Each group behaves like a radio choice: the picked dot lights up and its partner's goes
        // dark.
        assertTrue(highlighted(R.id.settings_dark_background_dot));
        assertFalse(highlighted(R.id.settings_light_background_dot));
        assertTrue(highlighted(R.id.settings_big_text_size_dot));
        assertFalse(highlighted(R.id.settings_normal_text_size_dot));

        SharedPreferences user = mHome.getSharedPreferences("USER_PREFERENCES", Context.MODE_PRIVATE);
        // The default passed to getBoolean is always the opposite of the expected value, so a
        // missing key fails the check instead of passing by chance.
        assertTrue(user.getBoolean("IS_DARK_BACKGROUND_PARAM", false));
        assertTrue(user.getBoolean("IS_BIG_TEXT_SIZE_PARAM", false));

        // Going back to normal size must clear only the size flag; the background flag keeps the
        // dark choice.
        mHome.findViewById(R.id.settings_normal_text_size).performClick();
        assertFalse(user.getBoolean("IS_BIG_TEXT_SIZE_PARAM", true));
        assertTrue(user.getBoolean("IS_DARK_BACKGROUND_PARAM", false));
    }

    @Test
    public void pushNotificationOpensItsSection() throws Exception {
        NotificationManager notifications = (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The id_noticia channel must already exist after start-up, since the notification below
        // is checked against it.
        assertNotNull(notifications.getNotificationChannel("id_noticia"));
        MyFireBaseMessagingService service = Robolectric.setupService(MyFireBaseMessagingService.class);

        // a data-only message shows nothing
        service.onMessageReceived(message(false));
        // A bundle without gcm.n.* keys carries no notification part, so the service posts
        // nothing.
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());

        service.onMessageReceived(message(true));
        // Robolectric's getNotification(int) finds a notification posted with that id and no tag,
        // so the service must have used id 0.
        Notification notification = shadowOf(notifications).getNotification(0);
        assertEquals("id_noticia", notification.getChannelId());
        assertEquals("Stereo Cien", shadowOf(notification).getContentTitle().toString());
        assertEquals("¡Nuevo duelo! Vota por tu favorito", shadowOf(notification).getContentText().toString());

        // the tap: Android sends the content intent; HomeActivity (singleTop, on top) gets it as a new intent
        notification.contentIntent.send();
        Intent tap = shadowOf(Host.app()).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), tap.getComponent().getClassName());
        // CLEAR_TOP is required so that the tap returns to the existing HomeActivity instead of
        // stacking a new one.
        assertTrue((tap.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // The intent is handed to mHome's onNewIntent directly, as Android would do for the
        // activity on top.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(mHome, tap);

        // Passes only once the fragment tagged Dialog is a DuelosDialog with its view built and
        // the first contestant's name filled in, which means the section's data has loaded.
        Host.until(() -> {
            Fragment dialog = mHome.getSupportFragmentManager().findFragmentByTag("Dialog");
            return dialog instanceof DuelosDialog && dialog.getView() != null
                    && "Los Cometas".contentEquals(((TextView) dialog.getView().findViewById(R.id.duelo_name1)).getText());
        }, 20_000);
        // The push's nid, 601, must also have been sent to nid.php in a POST.
        assertTrue(mServer.log().stream().anyMatch(line -> line.startsWith("POST /app/nid.php") && line.contains("\"601\"")));
    }

    @Test
    public void topTenPushFindsItsRowPastAMenuHeadingWithoutBlock() throws Exception {
        // a newer menu whose first row is a heading with submenus and an empty block
        Map<String, Object> served = ContentScreensTest.served("servicios", "getMenu");
        // Edits the getMenu answer from ContentScreensTest.served before the launch below: version
        // becomes 2, row 17 moves to the front, and its bloque becomes empty.
        served.put("version", 2);
        List<Map<String, Object>> menu = (List<Map<String, Object>>) served.get("menu");
        // remove(17) runs before add(0, …), so the row moved is the one at index 17 of the
        // unedited list.
        menu.add(0, menu.remove(17));
        menu.get(0).put("bloque", "");
        // A fresh launch through SplashActivity, not the mHome from @Before, so that the edited
        // menu is the one loaded; the 60 s limit covers the splash steps.
        HomeActivity home = (HomeActivity) Host.follow(Host.launch(SplashActivity.class, new Intent(Intent.ACTION_MAIN)
                .addCategory(Intent.CATEGORY_LAUNCHER).setClass(Host.app(), SplashActivity.class)), 60_000);
        // Waits for the drawer to have rows, so the menu is loaded before the intent is resolved
        // against it.
        Host.until(() -> ((RecyclerView) home.findViewById(R.id.nav_menu)).getChildCount() > 0, 10_000);

        // click_action top_ten must lead past the heading row to TopTenFragment, titled as the
        // menu row names it.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(home,
                new Intent(home, HomeActivity.class).putExtra("click_action", "top_ten"));
        Host.until(() -> ContentScreensTest.screen(home) instanceof TopTenFragment, 10_000);
        assertEquals("Top Ten", ContentScreensTest.screen(home).getArguments().getString("TITLE_KEY"));
    }

    // ---------------------------------------------------------------- steps

    private void openSettings() {
        AlarmsTest.openDrawerRow(mHome, "28");
        // Returns only when the duelos switch is in the view tree, so callers can look up settings
        // views right away.
        Host.until(() -> mHome.findViewById(R.id.perfil_notificaciones_duelos) != null, 10_000);
    }

    private boolean highlighted(int dot) {
        View view = mHome.findViewById(dot);
        // A dot counts as highlighted only if its background's filter equals one built from
        // Configuration.mPrimaryColor in SRC_ATOP mode. PorterDuffColorFilter equality compares
        // colour and mode, so any other filter, or none, gives false.
        return new PorterDuffColorFilter(Configuration.mPrimaryColor, PorterDuff.Mode.SRC_ATOP).equals(view.getBackground().getColorFilter());
    }

    /** What FCM delivers for a "duelos" push: the notification part (gcm.n.*) only when asked for. */
    private static RemoteMessage message(boolean withNotification) {
        Bundle bundle = new Bundle();
        bundle.putString("from", "/topics/duelos");
        bundle.putString("click_action", "duelos");
        bundle.putString("nid", "601");
        // from, click_action and nid appear in both forms; only the gcm.n.* keys added here turn
        // the message into one with a notification part.
        if (withNotification) {
            bundle.putString("gcm.n.e", "1");
            bundle.putString("gcm.n.title", "Stereo Cien");
            bundle.putString("gcm.n.body", "¡Nuevo duelo! Vota por tu favorito");
        }
        return new RemoteMessage(bundle);
    }
}
