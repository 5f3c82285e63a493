/*
 * Runs the downloads as a chain. request(code) sends one GET, onResponse stores the result and
 * then calls request(code + 1), and the menu step ends the chain by opening HomeActivity. The menu
 * step takes three asynchronous steps before HomeActivity opens: deleting every stored menu row,
 * inserting the new rows, and fetching their images. The parsed menus and their version sit in
 * fields between these callbacks. Every path ends in openHome: an error, an exception while
 * saving, a menu that is not newer, or the last callback.
 */
package com.lanrarix.nrm.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.ProgressBar;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.ReceiverActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.Version;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.model.MaterialDesignCustom;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.Toolbar;
import com.lanrarix.nrm.model.parameters.MosaicTitle;
import com.lanrarix.nrm.model.parameters.Parametro;
import com.lanrarix.nrm.model.parameters.Publicidad;
import com.lanrarix.nrm.parser.Parser;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.ConstantsUtil;
import com.lanrarix.nrm.util.RetrieveMenuImages;
import com.lanrarix.nrm.web.receiver.Receiver;
import com.lanrarix.nrm.web.request.Request;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Launcher: downloads the remote sections (colours, parameters, ads, mosaic titles and menu) one
 * after the other, stores each one only when its version is newer than the stored one, and then
 * opens HomeActivity. Any failure opens HomeActivity with what was stored before.
 */
public class SplashActivity extends ReceiverActivity implements DataAccessObject.OnQueryListener,
        RetrieveMenuImages.OnDownloadedMenuImagesListerner {

    /**
     * Each code is also the index of its URL in URLS and its place in the chain, so the codes must
     * stay consecutive from 0 in the order they are requested.
     */
    private static final int COLORES_REQUEST = 0;
    private static final int PARAMETROS_REQUEST = 1;
    private static final int PUBLICIDAD_REQUEST = 2;
    private static final int MOSAICO_REQUEST = 3;
    private static final int MENU_REQUEST = 4;

    /**
     * Must list the URLs in the same order as the request codes above.
     */
    private static final String[] URLS = {ConstantsUtil.URL_COLORES_SERVICE, ConstantsUtil.URL_PARAMETROS_SERVICE,
            ConstantsUtil.URL_PUBLICIDAD_SERVICE, ConstantsUtil.URL_MOSAIC_TITLE_SERVICE, ConstantsUtil.URL_MENU_SERVICE};

    private ProgressBar mProgressBar;
    private SharedPreferences mPreferences;
    private NRMDataBase mNRMDataBase;
    /**
     * Filled by saveMenu and read later by the delete, insert and image callbacks, which run after
     * saveMenu has returned.
     */
    private Menu[] mMenus;
    /**
     * Kept until the insert finishes, so the menu version is recorded only once the new rows are
     * stored.
     */
    private int mMenuVersion;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mProgressBar = findViewById(R.id.splash_progress);
        mPreferences = getSharedPreferences(ConstantsUtil.NRM_PREFERENCES, Context.MODE_PRIVATE);
        // Starts the chain at the first code; each later request is sent from onResponse.
        request(COLORES_REQUEST);
    }

    @Override
    public int getLayoutResource() {
        return R.layout.splash_activity;
    }

    private void request(int requestCode) {
        // Only the parameters and ads sections are parsed into objects; the others come back as
        // raw text and are parsed in their save methods. For example, MOSAICO_REQUEST (3) uses
        // TEXT with String.class and URLS[3].
        Parser.ParserType parserType = (requestCode == PARAMETROS_REQUEST || requestCode == PUBLICIDAD_REQUEST) ?
                Parser.ParserType.OBJECT : Parser.ParserType.TEXT;
        Class classType = (requestCode == PARAMETROS_REQUEST) ? Parametro.class : (requestCode == PUBLICIDAD_REQUEST) ? Publicidad.class : String.class;
        Receiver receiver = new Receiver(this, Request.Method.GET, parserType, requestCode, classType, mProgressBar);
        mRequestQueue.add(receiver);
        // The URL is taken by index, which relies on each code matching its position in URLS.
        receiver.execute(URLS[requestCode], "");
    }

    @Override
    public void onResponse(int requestCode, Object response) {
        try {
            switch (requestCode) {
                case COLORES_REQUEST:
                    saveColores((String) response);
                    break;
                case PARAMETROS_REQUEST:
                    saveParametros((Parametro) response);
                    break;
                case PUBLICIDAD_REQUEST:
                    savePublicidad((Publicidad) response);
                    break;
                case MOSAICO_REQUEST:
                    saveMosaicTitles((String) response);
                    break;
                // The menu step does not go on to code 5, which has no URL; it opens HomeActivity
                // itself, either directly or after its database and image callbacks.
                case MENU_REQUEST:
                    saveMenu((String) response);
                    return;
            }
            // Runs only after the save above returns without throwing, so a failure at any section
            // stops the remaining downloads.
            request(requestCode + 1);
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception ends the chain here, for example a JSONException, a failed cast of the
            // response, or an IllegalArgumentException from Color.parseColor on a malformed
            // colour.
            openHome();
        }
    }

    @Override
    public void onError(int requestCode, VolleyError error) {
        // A network failure at any step skips every later section; what was stored before stays in
        // use.
        openHome();
    }

    private boolean isNewer(Version.Section section, int version) {
        // The comparison is strict: with a stored version of 3, a server version of 3 is skipped
        // and a version of 4 is saved.
        return version > Version.getVersion(this, section);
    }

    private void saveColores(String body) throws Exception {
        // Only the version is read at first, so a body that is not newer is never parsed any
        // further.
        int version = new JSONObject(body).getInt("version");
        if (!isNewer(Version.Section.COLORES, version))
            return;
        Configuration configuration = Configuration.getInstance(this);
        MaterialDesignCustom colores = (MaterialDesignCustom) Parser.parseJson("colores", body, Parser.ParserType.OBJECT, MaterialDesignCustom.class);
        // The colours are written one by one, so an exception partway through leaves the earlier
        // ones changed but the version unchanged, and the next launch applies the section again.
        configuration.setPrimaryColor(Color.parseColor(colores.getColorPrimario()));
        configuration.setSecondaryColor(Color.parseColor(colores.getColorSecundario()));
        configuration.setTerciaryColor(Color.parseColor(colores.getColorTerciario()));
        Toolbar toolbar = (Toolbar) Parser.parseJson("toolbar", body, Parser.ParserType.OBJECT, Toolbar.class);
        configuration.setToolbarColors(Color.parseColor(toolbar.getColorOscuro()), Color.parseColor(toolbar.getColorClaro()));
        configuration.setToolbarTextColor(Color.parseColor(toolbar.getColorTexto()));
        Toolbar menu = (Toolbar) Parser.parseJson("menu", body, Parser.ParserType.OBJECT, Toolbar.class);
        configuration.setNavColors(menu.getColorOscuro(), menu.getColorClaro());
        configuration.setNavItemTextColor(Color.parseColor(menu.getColorTexto()));
        // The version is recorded last, only after every colour has parsed.
        Version.setVersion(this, Version.Section.COLORES, version);
    }

    private void saveParametros(Parametro parametro) {
        if (!isNewer(Version.Section.PARAMS, parametro.getVersion()))
            return;
        SharedPreferences.Editor editor = mPreferences.edit();
        // A block missing from the response keeps whatever values were stored for it before.
        if (parametro.getBloqueMusical() != null) {
            editor.putInt(Configuration.BM_MINUTO_PARAM_KEY, parametro.getBloqueMusical().getMinutos());
            editor.putBoolean(Configuration.BM_PORCENTAJE_PARAM_KEY, parametro.getBloqueMusical().isHasPorcentaje());
            editor.putBoolean(Configuration.BM_VOTO_PARAM_KEY, parametro.getBloqueMusical().isHasVoto());
        }
        if (parametro.getTopTen() != null) {
            editor.putInt(Configuration.TT_MINUTO_PARAM_KEY, parametro.getTopTen().getMinutos());
            editor.putBoolean(Configuration.TT_PORCENTAJE_PARAM_KEY, parametro.getTopTen().isHasPorcentaje());
            editor.putBoolean(Configuration.TT_VOTO_PARAM_KEY, parametro.getTopTen().isHasVoto());
        }
        if (parametro.getLanzamientos() != null) {
            editor.putInt(Configuration.LA_MINUTO_PARAM_KEY, parametro.getLanzamientos().getMinutos());
            editor.putBoolean(Configuration.LA_PORCENTAJE_PARAM_KEY, parametro.getLanzamientos().isHasPorcentaje());
            editor.putBoolean(Configuration.LA_VOTO_PARAM_KEY, parametro.getLanzamientos().isHasVoto());
        }
        if (parametro.getEncuesta() != null)
            editor.putInt(Configuration.EN_MINUTO_PARAM_KEY, parametro.getEncuesta().getMinutos());
        if (parametro.getDuelo() != null)
            editor.putInt(Configuration.DU_MINUTO_PARAM_KEY, parametro.getDuelo().getMinutos());
        if (parametro.getProgramacion() != null)
            editor.putBoolean(Configuration.PG_MODE_PARAM_KEY, parametro.getProgramacion().isDiario());
        if (parametro.getPlaylist() != null)
            editor.putBoolean(Configuration.PL_MODE_PARAM_KEY, parametro.getPlaylist().isDiario());
        editor.apply();
        // Recorded after the preferences are applied; an equal version on the next launch skips
        // this section.
        Version.setVersion(this, Version.Section.PARAMS, parametro.getVersion());
    }

    private void savePublicidad(Publicidad publicidad) {
        if (!isNewer(Version.Section.ADS, publicidad.getVersion()))
            return;
        // In SharedPreferences, putString with a null value removes the key, so an ad missing from
        // the response clears the one stored before.
        mPreferences.edit()
                .putString(Configuration.AD_SPLASH_BANNER_PARAM_KEY, publicidad.getSplashBanner())
                .putString(Configuration.AD_SPLASH_PANTALLA_PARAM_KEY, publicidad.getSplashFull())
                .putString(Configuration.AD_MOSAIC_PARAM_KEY, publicidad.getMosaico())
                .putString(Configuration.AD_AUDIO_PARAM_KEY, publicidad.getControlReproduccion())
                .putString(Configuration.AD_ENCUESTA_PARAM_KEY, publicidad.getEncuesta())
                .putString(Configuration.AD_PROGRAMACION_PARAM_KEY, publicidad.getProgramacion())
                .putString(Configuration.AD_EVENTOS_PARAM_KEY, publicidad.getEventos())
                .putString(Configuration.AD_DUELO_PARAM_KEY, publicidad.getDuelo())
                .putString(Configuration.AD_BLOQUE_PARAM_KEY, publicidad.getBloque())
                .putString(Configuration.AD_ESTACION_PARAM_KEY, publicidad.getEstacion())
                .putString(Configuration.AD_LANZAMIENTOS_PARAM_KEY, publicidad.getLanzamientos())
                .putString(Configuration.AD_TOP_TEN_PARAM_KEY, publicidad.getTopTen())
                .putString(Configuration.AD_PODCAST_PARAM_KEY, publicidad.getPodcast())
                .putString(Configuration.AD_PLAYLIST_PARAM_KEY, publicidad.getPlaylist())
                .putString(Configuration.AD_COLOR_PARAM_KEY, publicidad.getColor())
                .putString(Configuration.AD_ALARMA_PARAM_KEY, publicidad.getAlarma())
                .putString(Configuration.AD_COLABORADOR_PARAM_KEY, publicidad.getColaborador())
                .putString(Configuration.AD_ENTREVISTAS_PARAM_KEY, publicidad.getEntrevista())
                .apply();
        Version.setVersion(this, Version.Section.ADS, publicidad.getVersion());
    }

    private void saveMosaicTitles(String body) throws Exception {
        int version = new JSONObject(body).getInt("version");
        if (!isNewer(Version.Section.MOSAIC_TITLES, version))
            return;
        SharedPreferences.Editor editor = mPreferences.edit();
        for (Object item : (List) Parser.parseJson("mosaico", body, Parser.ParserType.ARRAY, MosaicTitle.class)) {
            MosaicTitle mosaicTitle = (MosaicTitle) item;
            if (mosaicTitle.isActivo())
                editor.putString("MOSAIC_TITLE_" + mosaicTitle.getSection().toUpperCase() + "_PARAM_KEY", mosaicTitle.getValue());
        }
        editor.apply();
        Version.setVersion(this, Version.Section.MOSAIC_TITLES, version);
    }

    private void saveMenu(String body) throws Exception {
        mMenuVersion = new JSONObject(body).getInt("version");
        // When the menu is not newer, this is where the chain ends and the stored menu stays.
        if (!isNewer(Version.Section.MENU, mMenuVersion)) {
            openHome();
            return;
        }
        List menus = (List) Parser.parseJson("menu", body, Parser.ParserType.ARRAY, Menu.class);
        // Kept as an array because the insert DAO receives it through execute.
        mMenus = (Menu[]) menus.toArray(new Menu[0]);
        mNRMDataBase = new NRMDataBase(this);
        // Every stored menu row is deleted first; the new rows are inserted from onDeletedListener
        // once the delete reports back.
        MenuDAO menuDAO = new MenuDAO(mNRMDataBase, DataAccessObject.Action.DELETE_ALL);
        menuDAO.openDataBase();
        menuDAO.setOnQueryListener(this);
        menuDAO.execute();
    }

    @Override
    public void onDeletedListener(long id) {
        // A new DAO is made for the insert instead of reusing the one that ran the delete.
        MenuDAO menuDAO = new MenuDAO(mNRMDataBase, DataAccessObject.Action.INSERT_ARRAY);
        menuDAO.openDataBase();
        menuDAO.setOnQueryListener(this);
        menuDAO.execute(mMenus);
    }

    @Override
    public void onInsertedListener(long id) {
        // The database opened in saveMenu is closed here, and only then is the menu version
        // recorded, so an interrupted insert leaves the old version behind.
        mNRMDataBase.close();
        Version.setVersion(this, Version.Section.MENU, mMenuVersion);
        RetrieveMenuImages retrieveMenuImages = new RetrieveMenuImages(this, mProgressBar, MENU_REQUEST);
        retrieveMenuImages.setOnDownloadedMenuImagesListerner(this);
        retrieveMenuImages.execute(mMenus);
    }

    @Override
    public void onDownloadedMenuImages(int requestCode, boolean success) {
        // The image download's success flag is ignored, so HomeActivity opens either way.
        openHome();
    }

    @Override
    public void onSelectListener(ArrayList list) {
    }

    @Override
    public void onUpdateListener(int val) {
    }

    private void openHome() {
        // Several paths call this method, and the guard makes sure HomeActivity is started only
        // once.
        if (isFinishing())
            return;
        startActivity(new Intent(this, HomeActivity.class));
        finish();
    }
}
