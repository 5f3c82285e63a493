package com.lanrarix.nrm.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanrarix.nrm.Host;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.Version;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The launcher loads the remote configuration, stores it where its readers look and opens HomeActivity. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SharedPreferences preferences() {
        return Host.app().getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
    }

    @Test
    public void launchEndsOnHomeWithTheServedConfiguration() throws Exception {
        HomeActivity home = Host.start();

        RecyclerView drawer = home.findViewById(R.id.nav_menu);
        Host.until(() -> drawer.getChildCount() > 0, 10_000);
        assertEquals("Inicio", ((TextView) drawer.getChildAt(0).findViewById(R.id.nav_menu_list_item_title)).getText().toString());
        assertEquals(Color.parseColor("#8E0000"), Configuration.mToolbarColor1);
        assertEquals(Color.parseColor("#FF5F52"), Configuration.mToolbarColor2);
        assertEquals(10, preferences().getInt(Configuration.BM_MINUTO_PARAM_KEY, 0));
        assertEquals("Eventos", preferences().getString(Configuration.MOSAIC_TITLE_EVENTO_PARAM_KEY, null));
        assertEquals("/6499/cien/bloque", preferences().getString(Configuration.AD_BLOQUE_PARAM_KEY, null));
    }

    @Test
    public void sectionsAreKeptWhenTheStoredVersionIsNotOlder() throws Exception {
        Version.setVersion(Host.app(), Version.Section.PARAMS, 1);
        Version.setVersion(Host.app(), Version.Section.COLORES, 2);

        Host.start();

        assertEquals(0, preferences().getInt(Configuration.BM_MINUTO_PARAM_KEY, 0));
        assertTrue(Configuration.mToolbarColor1 != Color.parseColor("#8E0000"));
        // a newer section is still stored
        assertEquals(1, Version.getVersion(Host.app(), Version.Section.ADS));
    }
}
