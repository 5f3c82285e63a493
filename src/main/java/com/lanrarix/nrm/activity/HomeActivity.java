/*
 * Runs the main screen: a navigation drawer whose menu is loaded from the local database, a
 * content area that shows the selected section, and a binding to PlayerService. Startup goes from
 * onCreate to the MenuDAO query to onSelectListener. That method builds the drawer menu and opens
 * the home section, then shows the Huawei dialog or handles the launching intent, and then loads
 * an interstitial ad. Menu taps, push-notification intents and back presses all end in
 * OnItemSelected. OnItemSelected either starts DetailsActivity or swaps a fragment or dialog into
 * place here. mSelectedOption records the section on screen, so repeated selections are skipped
 * and back can return to block 1 before offering to exit.
 */
package com.lanrarix.nrm.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.IBinder;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherInterstitialAd;
import com.google.android.material.navigation.NavigationView;
import com.lanrarix.nrm.R;
import com.lanrarix.nrm.adapter.MenuAdapter;
import com.lanrarix.nrm.base.DataAccessObject;
import com.lanrarix.nrm.base.PlayerActivity;
import com.lanrarix.nrm.configuration.Configuration;
import com.lanrarix.nrm.configuration.StationsInformation;
import com.lanrarix.nrm.dao.MenuDAO;
import com.lanrarix.nrm.dialog.DuelosDialog;
import com.lanrarix.nrm.dialog.EncuestaDialog;
import com.lanrarix.nrm.dialog.EncuestaSalsaDialog;
import com.lanrarix.nrm.fragment.AlarmsFragment;
import com.lanrarix.nrm.fragment.BloqueMusicalFragment;
import com.lanrarix.nrm.fragment.BuzonEstacionFragment;
import com.lanrarix.nrm.fragment.ColaboradoresFragment;
import com.lanrarix.nrm.fragment.EntrevistasFragment;
import com.lanrarix.nrm.fragment.EstacionesHermanasFragment;
import com.lanrarix.nrm.fragment.EventsFragment;
import com.lanrarix.nrm.fragment.MosaicFragment;
import com.lanrarix.nrm.fragment.NeverAloneFragment;
import com.lanrarix.nrm.fragment.NewsFragment;
import com.lanrarix.nrm.fragment.NoticiasEnfoqueFragment;
import com.lanrarix.nrm.fragment.PerfilFragment;
import com.lanrarix.nrm.fragment.PlaylistFragment;
import com.lanrarix.nrm.fragment.PodcastFragment;
import com.lanrarix.nrm.fragment.ProgramacionFragment;
import com.lanrarix.nrm.fragment.SettingsFragment;
import com.lanrarix.nrm.fragment.TopTenFragment;
import com.lanrarix.nrm.fragment.VideosFragment;
import com.lanrarix.nrm.model.Menu;
import com.lanrarix.nrm.model.NavigationItem;
import com.lanrarix.nrm.model.Submenu;
import com.lanrarix.nrm.service.PlayerService;
import com.lanrarix.nrm.sql.NRMDataBase;
import com.lanrarix.nrm.util.HuaweiUtil;
import com.lanrarix.nrm.util.MenuUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own menu listener, database query listener and service connection. The callbacks
 * below are called by MenuAdapter, by MenuDAO, and by the bind made in onCreate.
 */
public class HomeActivity extends PlayerActivity
        implements MenuAdapter.OnNavigationItemListener, DataAccessObject.OnQueryListener,
        ServiceConnection {

    private DrawerLayout mDrawerLayout;
    private MenuAdapter mAdapter;
    /**
     * Block id of the fragment now in home_content. It starts at 0, is set only for non-dialog
     * fragments, and is forced to -1 for Enfoque submenus so they always reload.
     */
    private int mSelectedOption;
    /**
     * Null until onServiceConnected runs and null again after a disconnect, so every use must
     * check it.
     */
    private PlayerService mPlayerService;
    /**
     * When set, this listener takes over the back button entirely; see onBackPressed.
     */
    private OnBackPressedChangedListener mOnBackPressedChangedListener;
    /**
     * Kept so the database can be closed once the menu query returns.
     */
    private NRMDataBase mNRMDataBase;
    private PublisherInterstitialAd mInterstitialAd;

    @Override
    public int getLayoutResource() {
        return R.layout.home_activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        mDrawerLayout = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, mDrawerLayout, mToolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(toggle);
        // Draws the drawer toggle icon to match the drawer's current open or closed state.
        toggle.syncState();

        loadMenuHeaderImage();
        Configuration.setImagesHeights(this);

        mNRMDataBase = new NRMDataBase(this);
        // The menu is read through MenuDAO with this activity as listener. Setup that needs the
        // menu waits for onSelectListener.
        MenuDAO menuDAO = new MenuDAO(mNRMDataBase, DataAccessObject.Action.SELECT_ALL);
        menuDAO.openDataBase();
        menuDAO.setOnQueryListener(this);
        menuDAO.execute();

        Intent intent = new Intent(this, PlayerService.class);
        // BIND_AUTO_CREATE starts the service if needed. The binder arrives later in
        // onServiceConnected, and onDestroy undoes the binding.
        bindService(intent, this, BIND_AUTO_CREATE);
    }

    public DrawerLayout getDrawerLayout() {
        return mDrawerLayout;
    }

    /**
     * Uses the app-specific external files dir when storage is mounted and that dir exists, and
     * otherwise the internal files dir. It shows menu.png from there in the drawer header.
     * decodeFile yields null when the file is missing or is not an image, and the bundled
     * img_nav_header is shown instead.
     */
    private void loadMenuHeaderImage() {

        final String state = Environment.getExternalStorageState();
        String directory;

        if (state.contentEquals(Environment.MEDIA_MOUNTED)) {

            File externalDir = getExternalFilesDir(null);
            if (externalDir != null) {

                directory = externalDir.getAbsolutePath();

            } else {

                directory = getFilesDir().getAbsolutePath();
            }

        } else {

            directory = getFilesDir().getAbsolutePath();
        }

        WeakReference<Bitmap> imageWeakReference;
        imageWeakReference = new WeakReference<>(BitmapFactory.decodeFile(new File(directory, "menu.png").getAbsolutePath()));
        NavigationView navigationView =  findViewById(R.id.nav_view);
        // The bitmap is read through the weak reference once and held while it is checked and set.
        Bitmap headerImage = imageWeakReference.get();
        if (headerImage != null) {

            ((ImageView)navigationView.getHeaderView(0).findViewById(R.id.navigation_header_image))
                    .setImageBitmap(headerImage);

        } else {

            ((ImageView)navigationView.getHeaderView(0).findViewById(R.id.navigation_header_image))
                    .setImageResource(R.drawable.img_nav_header);
        }
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {

        // The cast holds only for PlayerService's own binder. It gives direct access to the
        // service instance, which the exit dialog later uses to release it.
        mPlayerService = ((PlayerService.PlayerBinder)service).getService();
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {

        mPlayerService = null;
    }

    @Override
    public void onInsertedListener(long id) {

    }

    @Override
    public void onUpdateListener(int numRows) {

    }

    @Override
    public void onDeletedListener(long id) {

    }

    /**
     * Receives the rows of the SELECT_ALL menu query. The database is closed first because nothing
     * else in this activity reads it. The setup that depends on the menu continues here rather
     * than in onCreate.
     */
    @Override
    public void onSelectListener(ArrayList list) {

        mNRMDataBase.close();

        if (StationsInformation.isEnfoqueApp()) {

            // The Enfoque build appends a settings entry whose block is the string "28".
            // OnItemSelected parses that string back to an int to pick the section.
            list.add(new Menu("", "Configuración", String.valueOf(28), ""));
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mAdapter = new MenuAdapter(this);
        mAdapter.setNavigationListener(this);
        mAdapter.addAll(list);
        // The drawer background runs from mNavColor1 at the bottom to mNavColor2 at the top, with
        // square corners.
        GradientDrawable gradient = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP,
                new int[]{Configuration.mNavColor1, Configuration.mNavColor2});
        gradient.setCornerRadius(0f);
        RecyclerView menu = findViewById(R.id.nav_menu);
        menu.setLayoutManager(layoutManager);
        menu.setAdapter(mAdapter);
        menu.setBackground(gradient);

        Drawable icon = mToolbar.getNavigationIcon();
        if (icon != null) {

            // Tints the toolbar's drawer icon in the toolbar text color. SRC_ATOP keeps the icon's
            // shape and replaces its colors.
            icon.setColorFilter(Configuration.mToolbarTextColor, PorterDuff.Mode.SRC_ATOP);
        }

        // Opens the home section in this activity with no arguments.
        OnItemSelected(new NavigationItem(MenuUtils.MENU_HOME_ID), null, false);

        // The launching intent is handled only on non-Huawei devices. It is handled here, after
        // mAdapter exists, so the top_ten/lanzamientos lookup in onNewIntent can find menu titles.
        if (HuaweiUtil.checkIfIsHuawei(this)) {

            HuaweiUtil.showProtectedAlertDialog(this);
        } else {

            onNewIntent(getIntent());
        }

        loadAds();
    }

    @Override
    public void onResponse(int id, Object result) {

    }

    /**
     * The ad unit id comes from the saved AD_SPLASH_PARAM_KEY preference and falls back to the
     * ad_banner string. The listener shows the interstitial as soon as it loads, with no user
     * action.
     */
    private void loadAds() {

        SharedPreferences sharedPreferences = getSharedPreferences("NRM_PREFERENCES",
                MODE_PRIVATE);

        mInterstitialAd = new PublisherInterstitialAd(this);
        mInterstitialAd.setAdUnitId(sharedPreferences.getString("AD_SPLASH_PARAM_KEY", getString(R.string.ad_banner)));
        mInterstitialAd.setAdListener(new AdListener() {

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();

                mInterstitialAd.show();
            }
        });
        mInterstitialAd.loadAd(new PublisherAdRequest.Builder().build());
    }

    /**
     * Turns a push payload into a section. click_action picks the block and whether it opens as a
     * detail, and nid is forwarded as NID_KEY. onSelectListener also calls this with the launching
     * intent. A payload with no click_action, or with a value not listed below, leaves menuId at
     * -1 and does nothing.
     */
    @Override
    protected void onNewIntent(Intent intent) {

        super.onNewIntent(intent);

        if (intent != null) {

            final String nid = intent.getStringExtra("nid");
            String click_action = intent.getStringExtra("click_action");
            int menuId = -1;
            boolean isDetail = true;

            final Bundle arguments = new Bundle();

            if (click_action != null && !click_action.isEmpty()) {

                switch (click_action) {

                    case "eventos":

                        menuId = MenuUtils.MENU_EVENTOS_ID;
                        break;

                    case "noticias":

                        // Falls through with no break: "noticias" is renamed to "noticia" for
                        // CATEGORY_KEY and then handled like the news categories below.
                        click_action = "noticia";

                    case "estado_de_mexico":
                    case "buenas_noticias":
                    case "valle_de_mexico":
                    case "internacionales":
                    case "ciencia_y_tecnologia":
                    case "mision_salud":
                    case "espectaculos":
                    case "politica":
                    case "deportes":
                    case "cultura":
                    case "nacionales":
                    case "estados":

                        // Example: click_action "politica" with nid "42" opens DetailsActivity on
                        // MENU_NOTICIAS_ID with CATEGORY_KEY "politica" and NID_KEY "42".
                        menuId = MenuUtils.MENU_NOTICIAS_ID;
                        break;

                    case "top_ten":
                    case "lanzamientos":

                        // Without a built menu, the title and type can't be looked up. Both values
                        // then go to the top-ten block carrying only category and nid.
                        if (mAdapter != null) {

                            if (click_action.contentEquals("lanzamientos"))

                                menuId = MenuUtils.MENU_LANZAMIENTOS_ID;

                            else menuId = MenuUtils.MENU_TOP_TEN_ID;

                            List<NavigationItem> list = mAdapter.getList();
                            // indexOf depends on NavigationItem.equals matched against a probe
                            // item that carries the block id as a string. A result of -1 means no
                            // menu entry matched, and no title or type is added.
                            int position = list.indexOf(new NavigationItem("", "", ""+menuId, ""));
                            if (position >= 0) {

                                NavigationItem navigationItem = list.get(position);
                                arguments.putString("TITLE_KEY", navigationItem.getName());
                                // TYPE_KEY is 1 for the lanzamientos block and 0 for top ten,
                                // because OnItemSelected opens the same TopTenFragment for both.
                                int block = Integer.parseInt(navigationItem.getBlock());
                                switch (block) {

                                    case MenuUtils.MENU_LANZAMIENTOS_ID:
                                        arguments.putInt("TYPE_KEY", 1);
                                        break;

                                    case MenuUtils.MENU_TOP_TEN_ID:
                                        arguments.putInt("TYPE_KEY", 0);
                                        break;
                                }
                            }

                        } else menuId = MenuUtils.MENU_TOP_TEN_ID;

                        // These sections open inside this activity rather than in DetailsActivity.
                        isDetail = false;
                        break;

                    // duelos, te_crees_muy_salsa and encuestas are not details; OnItemSelected
                    // shows them as dialog fragments over the current section.
                    case "duelos":

                        menuId = MenuUtils.SECTION_DUELO;
                        isDetail = false;
                        break;

                    case "promociones":

                        menuId = MenuUtils.SECTION_PROMO;
                        break;

                    case "te_crees_muy_salsa":

                        menuId = MenuUtils.SECTION_TE_CREES_MUY_SALSA;
                        isDetail = false;
                        break;

                    case "encuestas":

                        menuId = MenuUtils.SECTION_ENCUESTA;
                        isDetail = false;
                        break;
                }

                if (menuId >= 0) {

                    // CATEGORY_KEY holds click_action after any renaming. NID_KEY is null when the
                    // payload had no nid.
                    arguments.putString("CATEGORY_KEY", click_action);
                    arguments.putString("NID_KEY", nid);

                    openPushNotificationSection(menuId, arguments, isDetail);
                }
            }
        }
    }

    /**
     * Wraps the block id in a bare NavigationItem, which is not a Submenu, and hands it to
     * OnItemSelected.
     */
    public void openPushNotificationSection(int menuId, Bundle arguments, boolean isDetail) {

        OnItemSelected(new NavigationItem(menuId), arguments, isDetail);
    }

    /**
     * Routes menu taps, push intents and back presses. The item's block must be a decimal integer
     * string, or parseInt throws NumberFormatException. With isDetail, the block and bundle go to
     * DetailsActivity. Otherwise this method picks a fragment for home_content, a dialog, or a
     * VideoActivity launch.
     */
    @Override
    public void OnItemSelected(NavigationItem item, Bundle arguments, boolean isDetail) {

        // Closes the drawer without animation and hides any open keyboard before the next screen
        // appears.
        mDrawerLayout.closeDrawer(Gravity.START, false);

        View focus = this.getCurrentFocus();
        if (focus != null) {

            InputMethodManager inputManager = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(
                    focus.getWindowToken(), 0);
        }

        if (isDetail) {

            Intent intent = new Intent(this, DetailsActivity.class);
            intent.putExtra(DetailsActivity.BLOCK_KEY, Integer.parseInt(item.getBlock()));
            intent.putExtra(DetailsActivity.ARGUMENTS_KEY, arguments);
            startActivity(intent);

        } else {

            Fragment fragment = null;
            boolean isDialog = false;
            int idBlock = Integer.parseInt(item.getBlock());

            switch (idBlock) {

                case MenuUtils.MENU_MI_PERFIL_ID: // Perfil

                    fragment = PerfilFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_NOTICIAS_ID:  // Noticias

                    fragment = NewsFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_HOME_ID: // Mosaico

                    fragment = MosaicFragment.newInstance(arguments);
                    break;

                case MenuUtils.SECTION_COLABORADORES:


                    fragment = ColaboradoresFragment.newInstance(arguments);
                    break;

                case MenuUtils.SECTION_ENTREVISTAS:


                    fragment = EntrevistasFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_PROGRAMACION_ID: // Programacion

                    fragment = ProgramacionFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_VIDEOS_ID: // Videos

                    fragment = VideosFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_NEVER_ALONE_ID: // Never Alone

                    fragment = NeverAloneFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_BLOQUE_MUSICAL_ID: // Musica

                    fragment = BloqueMusicalFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_PLAYLIST_ID: // Playlist

                    fragment = PlaylistFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_EVENTOS_ID: // Eventos

                    fragment = EventsFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_ALARMA_ID:

                    fragment = AlarmsFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_ESTACIONES_HERMANAS_ID:

                    fragment = EstacionesHermanasFragment.newInstance(arguments);
                    break;

                case MenuUtils.SECTION_DUELO:

                    fragment = DuelosDialog.newInstance(arguments);
                    isDialog = true;
                    break;

                case MenuUtils.SECTION_ENCUESTA:

                    fragment = EncuestaDialog.newInstance(arguments);
                    isDialog = true;
                    break;

                    case MenuUtils.SECTION_TE_CREES_MUY_SALSA:

                    fragment = EncuestaSalsaDialog.newInstance(arguments);
                    isDialog = true;
                    break;

                case MenuUtils.MENU_PODCASTS_ID: // Podcast

                    fragment = PodcastFragment.newInstance(arguments);
                    break;

                case MenuUtils.MENU_DEDICA_UNA_CANCION_ID: // Buzon de estacion

                    fragment = BuzonEstacionFragment.newInstance(arguments);
                    break;

                // Both blocks share TopTenFragment; the TYPE_KEY that onNewIntent puts in the
                // arguments tells them apart.
                case MenuUtils.MENU_LANZAMIENTOS_ID: // Lanzamientos

                case MenuUtils.MENU_TOP_TEN_ID: // Top Ten

                    fragment = TopTenFragment.newInstance(arguments);
                    break;

                case MenuUtils.SECTION_ENFOQUE: // Noticias

                    fragment = NoticiasEnfoqueFragment.newInstance(arguments);

                    // A Submenu entry resets mSelectedOption so the check below cannot skip it. A
                    // different Enfoque submenu can then replace one already showing under the
                    // same block.
                    if (item instanceof Submenu) {

                        mSelectedOption = -1;
                    }

                    break;

                case MenuUtils.SECTION_CONFIGURACION: // Configuracion

                    // SettingsFragment is built without the arguments bundle.
                    fragment = new SettingsFragment();
                    break;

                case MenuUtils.SECTION_VIDEO_MOSAICO:

                    // Video opens in its own activity with the CONTENT_KEY parcelable taken from
                    // arguments. fragment stays null, so no transaction follows and
                    // mSelectedOption keeps its value.
                    Intent intent = new Intent(this, VideoActivity.class);
                    intent.putExtra("CONTENT_KEY", (Parcelable) arguments.getParcelable("CONTENT_KEY"));
                    startActivity(intent);
                    break;
            }

            // The transaction is skipped when the activity is finishing, when nothing was chosen,
            // or when the block is already shown. For example, tapping Noticias twice replaces the
            // fragment only once.
            if (!isFinishing() && fragment != null && mSelectedOption != idBlock) {

                if (!isDialog) {


                    mSelectedOption = idBlock;

                    // commitAllowingStateLoss lets this run even after state is saved, as it can
                    // be from a push intent. The cost is that the change is not restored if the
                    // activity is recreated.
                    mFragmentManager.beginTransaction().replace(R.id.home_content, fragment).commitAllowingStateLoss();

                } else{

                    // Dialogs are added under the tag "Dialog" with no container and leave
                    // mSelectedOption alone, so the section beneath stays recorded.
                    mFragmentManager.beginTransaction().add(fragment, "Dialog").commitAllowingStateLoss();
                }
            }
        }
    }

    /**
     * Back always forces portrait first. Then an installed listener takes the press; failing that,
     * an open drawer closes; failing that, any section other than block 1 switches to block 1.
     * From block 1, a confirmation dialog offers to exit.
     */
    @Override
    public void onBackPressed() {

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        if (mOnBackPressedChangedListener != null) {

            mOnBackPressedChangedListener.onBackPressedChanged();

        } else if (mDrawerLayout.isDrawerOpen(Gravity.START)) {

            mDrawerLayout.closeDrawer(Gravity.START);
        
        } else {

            if (mSelectedOption != 1) {

                // A Menu with block "1" goes through the same path as a tap, so mSelectedOption
                // becomes 1 and the next back press reaches the exit prompt.
                OnItemSelected(new Menu("", "", String.valueOf(1), ""), new Bundle(), false);

            } else {

                new AlertDialog.Builder(this).setMessage("¿Desea salir de la aplicación?").setPositiveButton("Si", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The service may not be bound yet, so release runs only when it is, and
                        // always before finishing.
                        if (mPlayerService != null) {

                            mPlayerService.release();
                        }

                        HomeActivity.this.finish();
                    }

                }).setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.dismiss();
                    }

                }).show();
            }
        }
    }

    @Override
    protected void onResume() {

        super.onResume();
        // Reports app activation to the Facebook SDK on every resume.
        AppEventsLogger.activateApp(getApplication());
    }

    @Override
    public void onDestroy() {

        // The binding made in onCreate is undone whether or not the service has connected.
        unbindService(this);

        super.onDestroy();
    }

    /**
     * Implemented by whatever screen needs to handle back presses while it is registered.
     */
    public interface OnBackPressedChangedListener {

        void onBackPressedChanged();
    }

    /**
     * Passing null restores the default back handling in onBackPressed.
     */
    public void setOnBackPressedChangedListener(OnBackPressedChangedListener onBackPressedChangedListener) {

        this.mOnBackPressedChangedListener = onBackPressedChangedListener;
    }
}
