/*
 * Holds the app's theme colors as public static fields, loads them from the NRM_PREFERENCES
 * shared-preferences file on first use, and offers helpers that tint views, buttons and menu icons
 * with those colors. getInstance builds the single instance. Its constructor reads each stored hex
 * string, or falls back to a color resource, and copies the result into the statics through the
 * private setup methods. Each public setter writes the new color back as a hex string and then
 * updates the matching static, so the in-memory value and the stored one change together. Until
 * getInstance has run, the color statics hold 0, and mHeaderHeight holds 0 until setImagesHeights
 * runs.
 */
package com.lanrarix.nrm.configuration;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.lanrarix.nrm.R;

public class Configuration {

    /**
     * Public key strings shared with other classes; each value equals its constant's name except
     * AD_SPLASH_PANTALLA_PARAM_KEY.
     */
    public static final String TOOLBAR_TYPE_PARAM_KEY = "TOOLBAR_TYPE_PARAM_KEY";
    public static final String NAV_IMAGE_KEY = "NAV_IMAGE_KEY";
    public static final String TOOLBAR_TITLE_PARAM_KEY = "TOOLBAR_TITLE_PARAM_KEY";
    public static final String MOSAIC_TITLE_NOTICIAS_PARAM_KEY = "MOSAIC_TITLE_NOTICIAS_PARAM_KEY";
    public static final String MOSAIC_TITLE_GALERIA_PARAM_KEY = "MOSAIC_TITLE_GALERIA_PARAM_KEY";
    public static final String MOSAIC_TITLE_SALSA_PARAM_KEY = "MOSAIC_TITLE_SALSA_PARAM_KEY";
    public static final String MOSAIC_TITLE_TRANSMISIONES_PARAM_KEY = "MOSAIC_TITLE_TRANSMISIONES_PARAM_KEY";
    public static final String MOSAIC_TITLE_EVENTO_PARAM_KEY = "MOSAIC_TITLE_EVENTO_PARAM_KEY";
    public static final String MOSAIC_TITLE_PROGRAMA_PARAM_KEY = "MOSAIC_TITLE_PROGRAMA_PARAM_KEY";
    public static final String MOSAIC_TITLE_LO_VIRAL_PARAM_KEY = "MOSAIC_TITLE_LO_VIRAL_PARAM_KEY";
    public static final String MOSAIC_TITLE_PLAYLIST_PARAM_KEY = "MOSAIC_TITLE_PLAYLIST_PARAM_KEY";
    public static final String MOSAIC_TITLE_DUELO_PARAM_KEY = "MOSAIC_TITLE_DUELO_PARAM_KEY";
    public static final String MOSAIC_TITLE_ENCUESTA_PARAM_KEY = "MOSAIC_TITLE_ENCUESTA_PARAM_KEY";
    public static final String MOSAIC_TITLE_PROMOCIONES_PARAM_KEY = "MOSAIC_TITLE_PROMOCIONES_PARAM_KEY";
    public static final String MI_TYPE_PARAM_KEY = "MI_TYPE_PARAM_KEY";
    public static final String MI_TEXT_PARAM_KEY = "MI_TEXT_PARAM_KEY";
    public static final String AD_SPLASH_BANNER_PARAM_KEY = "AD_SPLASH_BANNER_PARAM_KEY";
    /**
     * Its value is AD_SPLASH_PARAM_KEY, not its own name, so any code that rebuilds the key as a
     * literal from the constant's name will not match it.
     */
    public static final String AD_SPLASH_PANTALLA_PARAM_KEY = "AD_SPLASH_PARAM_KEY";
    public static final String AD_MOSAIC_PARAM_KEY = "AD_MOSAIC_PARAM_KEY";
    public static final String AD_ESTACION_PARAM_KEY = "AD_ESTACION_PARAM_KEY";
    public static final String AD_TOP_TEN_PARAM_KEY = "AD_TOP_TEN_PARAM_KEY";
    public static final String AD_PODCAST_PARAM_KEY = "AD_PODCAST_PARAM_KEY";
    public static final String AD_PROGRAMACION_PARAM_KEY = "AD_PROGRAMACION_PARAM_KEY";
    public static final String AD_LANZAMIENTOS_PARAM_KEY = "AD_LANZAMIENTOS_PARAM_KEY";
    public static final String AD_ENTREVISTAS_PARAM_KEY = "AD_ENTREVISTAS_PARAM_KEY";
    public static final String AD_BLOQUE_PARAM_KEY = "AD_BLOQUE_PARAM_KEY";
    public static final String AD_AUDIO_PARAM_KEY = "AD_AUDIO_PARAM_KEY";
    public static final String AD_ALARMA_PARAM_KEY = "AD_ALARMA_PARAM_KEY";
    public static final String AD_EVENTOS_PARAM_KEY = "AD_EVENTOS_PARAM_KEY";
    public static final String AD_COLABORADOR_PARAM_KEY = "AD_COLABORADOR_PARAM_KEY";
    public static final String AD_DUELO_PARAM_KEY = "AD_DUELO_PARAM_KEY";
    public static final String AD_ENCUESTA_PARAM_KEY = "AD_ENCUESTA_PARAM_KEY";
    public static final String AD_PLAYLIST_PARAM_KEY = "AD_PLAYLIST_PARAM_KEY";
    public static final String AD_COLOR_PARAM_KEY = "AD_COLOR_PARAM_KEY";
    public static final String PM_EXITOSO_PARAM_KEY = "PM_EXITOSO_PARAM_KEY";
    public static final String PM_FALLIDO_PARAM_KEY = "PM_FALLIDO_PARAM_KEY";
    public static final String JUEGOS_PARAM_KEY = "JUEGOS_PARAM_KEY";
    public static final String TT_MINUTO_PARAM_KEY = "TT_MINUTO_PARAM_KEY";
    public static final String TT_PORCENTAJE_PARAM_KEY = "TT_PORCENTAJE_PARAM_KEY";
    public static final String TT_VOTE_INDEX_PARAM_KEY = "TT_VOTE_INDEX_PARAM_KEY";
    public static final String TT_VOTO_PARAM_KEY = "TT_VOTO_PARAM_KEY";
    public static final String TT_VOTE_TIMEMS_PARAM_KEY = "TT_VOTE_TIMEMS_PARAM_KEY";
    public static final String LA_MINUTO_PARAM_KEY = "LA_MINUTO_PARAM_KEY";
    public static final String LA_PORCENTAJE_PARAM_KEY = "LA_PORCENTAJE_PARAM_KEY";
    public static final String LA_VOTE_INDEX_PARAM_KEY = "LA_VOTE_INDEX_PARAM_KEY";
    public static final String LA_VOTO_PARAM_KEY = "LA_VOTO_PARAM_KEY";
    public static final String LA_VOTE_TIMEMS_PARAM_KEY = "LA_VOTE_TIMEMS_PARAM_KEY";
    public static final String MD_TYPE_PARAM_KEY = "MD_TYPE_PARAM_KEY";
    public static final String MD_BUZON_TEXT_PARAM_KEY = "MD_BUZON_TEXT_PARAM_KEY";
    public static final String BM_MINUTO_PARAM_KEY = "BM_MINUTO_PARAM_KEY";
    public static final String BM_PORCENTAJE_PARAM_KEY = "BM_PORCENTAJE_PARAM_KEY";
    public static final String BM_VOTO_PARAM_KEY = "BM_VOTO_PARAM_KEY";
    public static final String DU_MINUTO_PARAM_KEY = "DU_MINUTO_PARAM_KEY";
    public static final String EN_MINUTO_PARAM_KEY = "EN_MINUTO_PARAM_KEY";
    public static final String PL_MODE_PARAM_KEY = "PL_MODE_PARAM_KEY";
    public static final String PG_MODE_PARAM_KEY = "PG_MODE_PARAM_KEY";
    public static final String PB_ID_PARAM_KEY = "PB_ID_PARAM_KEY";



    /**
     * Same value as STEREO_CIEN_ID in StationsInformation.
     */
    public static final int NRM_ID = 5;
    /**
     * Lazily created by getInstance and then kept; it owns the only SharedPreferences handle that
     * the setters write through.
     */
    private static Configuration mConfiguration = null;

    /**
     * Theme colors as ARGB ints, read directly by other classes and written only by the private
     * setup methods below; they are 0 until getInstance has built the instance.
     */
    public static int mPrimaryColor;
    public static int mSecondaryColor;
    public static int mTerciaryColor;
    public static int mToolbarColor1;
    public static int mToolbarColor2;
    public static int mToolbarTextColor;
    public static int mNavColor1;
    public static int mNavColor2;
    public static int mNavItemTextColor;
    /**
     * Header image height in pixels, set by setImagesHeights; 0 before that call.
     */
    public static int mHeaderHeight;

    /**
     * Preference keys for the stored colors, each holding a hex string such as #3F51B5; Version
     * stores its ints in the same file under keys prefixed VERSION_, so these names must stay
     * distinct from those.
     */
    private final String TOOLBAR_COLOR1_KEY = "TOOLBAR_COLOR1_KEY";
    private final String TOOLBAR_COLOR2_KEY = "TOOLBAR_COLOR2_KEY";
    private final String TOOLBAR_TEXT_COLOR_KEY = "TOOLBAR_TEXT_COLOR_KEY";
    private final String NAV_COLOR1_KEY = "NAV_COLOR1_KEY";
    private final String NAV_COLOR2_KEY = "NAV_COLOR2_KEY";
    private final String NAV_ITEM_TEXT_COLOR_KEY = "NAV_ITEM_TEXT_COLOR_KEY";
    private final String PRIMARY_COLOR_KEY = "PRIMARY_COLOR_KEY";
    private final String SECONDARY_COLOR_KEY = "SECONDARY_COLOR_KEY";
    private final String TERCIARY_COLOR_KEY = "TERCIARY_COLOR_KEY";
    /**
     * Opened once in the constructor; every setter writes through it.
     */
    private final SharedPreferences mPreferences;


    public static void setNrmId(int id){
        // No-op: NRM_ID is a compile-time constant
    }
    /**
     * Every color is read as a string and parsed with Color.parseColor; when nothing is stored,
     * the default is built from a color resource with its alpha masked off. Example: a resource
     * value 0xFF3F51B5 masked with 0x00ffffff gives 0x3F51B5, formatted as #3F51B5, which
     * parseColor turns back into the opaque 0xFF3F51B5. A stored string that parseColor rejects
     * throws IllegalArgumentException here, so getInstance throws too.
     */
    private Configuration(Context context) {
        mPreferences = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        setupToolbarColors(Color.parseColor(mPreferences.getString(TOOLBAR_COLOR1_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff))),
                           Color.parseColor(mPreferences.getString(TOOLBAR_COLOR2_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff))));
        // The text colors default to white rather than to a resource.
        setupToolbarTextColor(Color.parseColor(mPreferences.getString(TOOLBAR_TEXT_COLOR_KEY, "#FFFFFF")));
        // Navigation colors fall back to colorAccent, while the toolbar, primary, secondary and
        // tertiary colors fall back to colorPrimary.
        setupNavColor(Color.parseColor(mPreferences.getString(NAV_COLOR1_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorAccent) & 0x00ffffff))),
                      Color.parseColor(mPreferences.getString(NAV_COLOR2_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorAccent) & 0x00ffffff))));
        setupNavItemTextColor(Color.parseColor(mPreferences.getString(NAV_ITEM_TEXT_COLOR_KEY, "#FFFFFF")));
        setupPrimaryColor(Color.parseColor(mPreferences.getString(PRIMARY_COLOR_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff))));
        setupSecondaryColor(Color.parseColor(mPreferences.getString(SECONDARY_COLOR_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff))));
        setupTerciaryColor(Color.parseColor(mPreferences.getString(TERCIARY_COLOR_KEY, String.format("#%06X", ActivityCompat.getColor(context, R.color.colorPrimary) & 0x00ffffff))));
    }

    /**
     * Only the context of the first call is used; later calls return the same instance and ignore
     * their argument.
     */
    public static Configuration getInstance(Context context) {
        if (mConfiguration == null) {
            mConfiguration = new Configuration(context);
        }
        return mConfiguration;
    }

    /**
     * Colors are formatted with %06X on the full ARGB int, so an opaque color keeps its alpha
     * byte: 0xFFFF0000 becomes #FFFF0000, which parses back to the same value. A color whose alpha
     * byte is 0 is written with six digits and reads back as opaque in the constructor. Each key
     * gets its own apply, which updates the in-memory preferences at once and writes to disk in
     * the background.
     */
    public void setToolbarColors(int color1, int color2) {
        mPreferences.edit().putString(TOOLBAR_COLOR1_KEY, String.format("#%06X", color1)).apply();
        mPreferences.edit().putString(TOOLBAR_COLOR2_KEY, String.format("#%06X", color2)).apply();
        setupToolbarColors(color1, color2);
    }

    /**
     * Updates only the statics, so the constructor can load the stored colors without writing them
     * back.
     */
    private static void setupToolbarColors(int color1, int color2) {
        mToolbarColor1 = color1;
        mToolbarColor2 = color2;
    }

    public void setToolbarTextColor(int color) {
        mPreferences.edit().putString(TOOLBAR_TEXT_COLOR_KEY, String.format("#%06X", color)).apply();
        setupToolbarTextColor(color);
    }

    private static void setupToolbarTextColor(int color) {
        mToolbarTextColor = color;
    }

    /**
     * Unlike the other setters, this one takes color strings in any form Color.parseColor accepts,
     * such as #RRGGBB or #AARRGGBB. Both strings are parsed before anything is written, so an
     * invalid second string throws IllegalArgumentException and leaves both stored values and both
     * statics unchanged.
     */
    public void setNavColors(String color1, String color2) {
        int iColor1 = Color.parseColor(color1);
        int iColor2 = Color.parseColor(color2);

        mPreferences.edit().putString(NAV_COLOR1_KEY, String.format("#%06X", iColor1)).apply();
        mPreferences.edit().putString(NAV_COLOR2_KEY, String.format("#%06X", iColor2)).apply();

        setupNavColor(iColor1, iColor2);
    }

    private static void setupNavColor(int color1, int color2) {
        mNavColor1 = color1;
        mNavColor2 = color2;
    }

    public void setNavItemTextColor(int color) {
        mPreferences.edit().putString(NAV_ITEM_TEXT_COLOR_KEY, String.format("#%06X", color)).apply();
        setupNavItemTextColor(color);
    }

    private static void setupNavItemTextColor(int color) {
        mNavItemTextColor = color;
    }

    /**
     * setupButton reads mPrimaryColor when it is called, so only buttons set up after this call
     * get the new color; views already tinted keep the old one.
     */
    public void setPrimaryColor(int color) {
        mPreferences.edit().putString(PRIMARY_COLOR_KEY, String.format("#%06X", color)).apply();
        setupPrimaryColor(color);
    }

    private static void setupPrimaryColor(int color) {
        mPrimaryColor = color;
    }

    public void setSecondaryColor(int color) {
        mPreferences.edit().putString(SECONDARY_COLOR_KEY, String.format("#%06X", color)).apply();
        setupSecondaryColor(color);
    }

    private static void setupSecondaryColor(int color) {
        mSecondaryColor = color;
    }

    public void setTerciaryColor(int color) {
        mPreferences.edit().putString(TERCIARY_COLOR_KEY, String.format("#%06X", color)).apply();
        setupTerciaryColor(color);
    }

    private static void setupTerciaryColor(int color) {
        mTerciaryColor = color;
    }

    /**
     * Header height is the screen width divided by 1.5 and truncated to an int: a display 1080
     * pixels wide gives 720, and one 1000 pixels wide gives 666. The width is read at call time,
     * so the value changes only when this is called again.
     */
    public static void setImagesHeights(AppCompatActivity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

        mHeaderHeight = (int)(metrics.widthPixels / 1.5f);
    }

    /**
     * Loads the rounded background drawable on each call and tints it with SRC_ATOP, which
     * recolors the shape's drawn pixels and leaves its transparent pixels transparent.
     */
    public static void setupView(Context context, View view, int color) {
        Drawable btn_background = ActivityCompat.getDrawable(context, R.drawable.corner_color_background);

        btn_background.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        view.setBackground(btn_background);
    }

    /**
     * Background and text both use mPrimaryColor as it is at call time, which is 0 if getInstance
     * has not yet run.
     */
    public static void setupButton(Context context, Button button) {
        setupView(context, button, mPrimaryColor);
        button.setTextColor(mPrimaryColor);
    }

    /**
     * The item id must exist in the menu and carry an icon; otherwise findItem or getIcon returns
     * null and the next step throws NullPointerException. mutate gives this icon its own drawable
     * state, so the SRC_IN filter, which paints every visible pixel in the toolbar text color,
     * does not reach other uses of the same drawable resource. The item is returned so the caller
     * can keep adjusting it.
     */
    public static MenuItem setupActionIcon(Menu menu, int item) {
        MenuItem menuItem = menu.findItem(item);
        Drawable icon = menuItem.getIcon();
        icon.mutate()
            .setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_IN);
        menuItem.setIcon(icon);
        return menuItem;
    }
}
