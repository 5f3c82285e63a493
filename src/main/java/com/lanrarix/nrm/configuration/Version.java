/*
 * Stores and reads one integer version per content section in the NRM_PREFERENCES file that
 * Configuration also uses. Both methods map a Section to its preference key through the same
 * switch, so the two switches must stay in step for a value written by setVersion to be found by
 * getVersion.
 */
package com.lanrarix.nrm.configuration;

import android.content.Context;

public class Version {

    private static final String SPLASH_VERSION_KEY = "VERSION_SPLASH_VERSION_KEY";
    private static final String MENU_VERSION_KEY = "VERSION_MENU_VERSION_KEY";
    private static final String COLORES_VERSION_KEY = "VERSION_COLORES_VERSION_KEY";
    private static final String PARAMS_VERSION_KEY = "VERSION_PARAMS_VERSION_KEY";
    private static final String ADS_VERSION_KEY = "VERSION_ADS_VERSION_KEY";
    private static final String MOSAIC_TITLES_VERSION_KEY = "VERSION_MOSAIC_TITLES_VERSION_KEY";
    private static final String JUEGOS_TITLES_VERSION_KEY = "VERSION_JUEGOS_TITLES_VERSION_KEY";

    /**
     * Each constant maps to its own key; JUEGOS uses the key named JUEGOS_TITLES_VERSION_KEY.
     */
    public enum  Section {
        SPLASH,
        MENU,
        COLORES,
        PARAMS,
        ADS,
        MOSAIC_TITLES,
        JUEGOS,
    }

    /**
     * The write uses apply, so it reaches memory at once and disk later; a null section throws
     * NullPointerException at the switch.
     */
    public static void setVersion(Context ctx, Section section, int version) {
        String key = "";

        switch (section) {
            case SPLASH:
                key = SPLASH_VERSION_KEY;
                break;
            case MENU:
                key = MENU_VERSION_KEY;
                break;
            case COLORES:
                key = COLORES_VERSION_KEY;
                break;
            case PARAMS:
                key = PARAMS_VERSION_KEY;
                break;
            case ADS:
                key = ADS_VERSION_KEY;
                break;
            case MOSAIC_TITLES:
                key = MOSAIC_TITLES_VERSION_KEY;
                break;
            case JUEGOS:
                key = JUEGOS_TITLES_VERSION_KEY;
                break;
        }

        // A Section with no case leaves key empty, and then nothing is written.
        if (!key.isEmpty()) {
            ctx.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).edit().putInt(key, version).apply();
        }
    }

    /**
     * Returns 0 when no version was ever stored for the section, the same value a section with no
     * case gets, so callers cannot tell a stored 0 from a missing one.
     */
    public static int getVersion(Context ctx, Section section) {
        String key = "";
        int version = 0;

        switch (section) {
            case SPLASH:
                key = SPLASH_VERSION_KEY;
                break;
            case MENU:
                key = MENU_VERSION_KEY;
                break;
            case COLORES:
                key = COLORES_VERSION_KEY;
                break;
            case PARAMS:
                key = PARAMS_VERSION_KEY;
                break;
            case ADS:
                key = ADS_VERSION_KEY;
                break;
            case MOSAIC_TITLES:
                key = MOSAIC_TITLES_VERSION_KEY;
                break;
            case JUEGOS:
                key = JUEGOS_TITLES_VERSION_KEY;
                break;
        }

        if (!key.isEmpty()) {
            version = ctx.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE).getInt(key, 0);
        }
        return version;
    }
}
