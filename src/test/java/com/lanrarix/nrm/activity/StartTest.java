/*
 * Drives the app launch under Robolectric through Host.start() and checks what it leaves behind:
 * the drawer's first row, the static toolbar colours on Configuration, values in the
 * NRM_PREFERENCES store and per-section versions from Version. The second test seeds section
 * versions before starting, so the launcher's version compare decides which sections get written.
 * The third test matches the drawer's adapter list against the SQLite menu and submenu tables,
 * then deletes one menu through MenuDAO and counts the remaining rows.
 */
package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.MenuAdapter;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.Version;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.Submenu;
import com.lanrarix.nrm.sql.NRMDataBase;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

/** The launcher loads the remote configuration, stores it where its readers look and opens HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    /**
     * The same preferences file the launcher writes to, so each read sees what the launch stored.
     */
    private SharedPreferences preferences() {
        return Host.app().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void launchEndsOnHomeWithTheServedConfiguration() throws Exception {
        HomeActivity home = Host.start();

        RecyclerView drawer = home.findViewById(R.id.nav_menu);
        // The drawer fills after start returns; waiting for a first child keeps getChildAt(0) from
        // returning null.
        Host.until(() -> drawer.getChildCount() > 0, 10_000);
        assertEquals("Inicio", ((TextView) drawer.getChildAt(0).findViewById(R.id.nav_menu_list_item_title)).getText().toString());
        // Configuration keeps the toolbar colours in static fields, so they are read directly
        // rather than through a view.
        assertEquals(Color.parseColor("#8E0000"), Configuration.mToolbarColor1);
        assertEquals(Color.parseColor("#FF5F52"), Configuration.mToolbarColor2);
        // The 0 default lets a missing key be told apart from the served 10; the second test
        // relies on the same default.
        assertEquals(10, preferences().getInt(Configuration.BM_MINUTO_PARAM_KEY, 0));
        assertEquals("Eventos", preferences().getString(Configuration.MOSAIC_TITLE_EVENTO_PARAM_KEY, null));
        assertEquals("/6499/cien/bloque", preferences().getString(Configuration.AD_BLOQUE_PARAM_KEY, null));
    }

    @Test
    public void sectionsAreKeptWhenTheStoredVersionIsNotOlder() throws Exception {
        // PARAMS at 1 and COLORES at 2 count as not older than the served sections, so the
        // launcher leaves them unwritten; ADS is not seeded and is checked below to end at version
        // 1.
        Version.setVersion(Host.app(), Version.Section.PARAMS, 1);
        Version.setVersion(Host.app(), Version.Section.COLORES, 2);

        Host.start();

        // With PARAMS skipped the minute key is never written and the read falls back to 0; the
        // first toolbar colour likewise differs from the served one.
        assertEquals(0, preferences().getInt(Configuration.BM_MINUTO_PARAM_KEY, 0));
        assertTrue(Configuration.mToolbarColor1 != Color.parseColor("#8E0000"));
        // a newer section is still stored
        assertEquals(1, Version.getVersion(Host.app(), Version.Section.ADS));
    }

    @Test
    public void storedMenusKeepTheirSubmenuBlocksAndADeletedMenuTakesOnlyItsOwnRows() throws Exception {
        HomeActivity home = Host.start();
        RecyclerView drawer = home.findViewById(R.id.nav_menu);
        // Only the adapter is needed, not a drawn row, because the items are read straight from
        // MenuAdapter.getList().
        Host.until(() -> drawer.getAdapter() != null, 10_000);
        NRMDataBase base = new NRMDataBase(home);
        SQLiteDatabase db = base.getReadableDatabase();
        Menu noticias = null;
        // Each Submenu must carry the same bloque as its submenu row with the same titulo; the
        // loop also picks out the Noticias menu for the delete below.
        for (NavigationItem item : ((MenuAdapter) drawer.getAdapter()).getList()) {
            if (item instanceof Submenu)
                assertEquals(DatabaseUtils.stringForQuery(db, "SELECT bloque FROM submenu WHERE titulo = ?",
                        new String[]{item.getName()}), item.getBlock());
            if ("Noticias".equals(item.getName()))
                noticias = (Menu) item;
        }
        // Counts are taken before any delete so the later checks compare against the launched data
        // rather than fixed numbers.
        long menus = DatabaseUtils.queryNumEntries(db, "menu"), submenus = DatabaseUtils.queryNumEntries(db, "submenu");

        // without an open database the listener hears 0 rows; then only the item's own row goes
        assertEquals(0L, delete(base, noticias, false));
        // Once the database is opened the delete reports exactly 1 row.
        assertEquals(1L, delete(base, noticias, true));
        // The menu table loses one row while the submenu count is unchanged, so a menu's submenus
        // stay when it is deleted.
        assertEquals(menus - 1, DatabaseUtils.queryNumEntries(db, "menu"));
        assertEquals(submenus, DatabaseUtils.queryNumEntries(db, "submenu"));
    }

    /**
     * Runs one DELETE_ITEM MenuDAO on the menu and returns the value given to onDeletedListener;
     * open decides whether openDataBase runs before execute. The one-element array lets the
     * listener store a result the lambda in Host.until can read through an effectively final
     * reference.
     */
    private static Object delete(NRMDataBase base, Menu menu, boolean open) {
        Object[] heard = new Object[1];
        MenuDAO dao = new MenuDAO(base, DataAccessObject.Action.DELETE_ITEM);
        if (open)
            dao.openDataBase();
        dao.setOnQueryListener(new DataAccessObject.OnQueryListener() {
            public void onSelectListener(ArrayList list) {}
            public void onInsertedListener(long id) {}
            public void onDeletedListener(long id) { heard[0] = id; }
            public void onUpdateListener(int val) {}
        });
        // The result arrives through the listener, not from execute, so the method polls until
        // heard[0] is set and fails after ten seconds if it never is.
        dao.execute(menu);
        Host.until(() -> heard[0] != null, 10_000);
        return heard[0];
    }
}
