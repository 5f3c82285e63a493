/*
 * Holds fixed lookup data for the app's navigation: the display names of the main menus, plus
 * integer IDs for main menus and for sections. Main-menu IDs follow the order of MENU_NAMES, so
 * each name's ID is its array index plus one. Section IDs start above the last main-menu ID, so no
 * section shares a number with a main menu.
 */
package com.lanrarix.nrm.util;

public class MenuUtils {

    /**
     * Order matters here: index i pairs with main-menu ID i + 1, so inserting or removing an entry
     * shifts the ID of every later name.
     */
    public static final String[] MENU_NAMES = new String[]{
            "Home",
            "Noticias",
            "Programacion",
            "Videos",
            "Alarma",
            "Bloque musical",
            "Dedica una cancion",
            "Lanzamientos",
            "Playlist",
            "Podcasts",
            "Top 10",
            "Eventos",
            "juegos",
            "Pareja ideal",
            "Never alone",
            "Mi perfil",
            "Estaciones hermanas"
    };

    /**
     * Identifier of the main menus of the application
     */
    public static final int MENU_HOME_ID = 1;
    public static final int MENU_NOTICIAS_ID = 2;
    public static final int MENU_PROGRAMACION_ID = 3;
    public static final int MENU_VIDEOS_ID = 4;
    public static final int MENU_ALARMA_ID = 5;
    public static final int MENU_BLOQUE_MUSICAL_ID = 6;
    public static final int MENU_DEDICA_UNA_CANCION_ID = 7;
    public static final int MENU_LANZAMIENTOS_ID = 8;
    public static final int MENU_PLAYLIST_ID = 9;
    public static final int MENU_PODCASTS_ID = 10;
    public static final int MENU_TOP_TEN_ID = 11;
    public static final int MENU_EVENTOS_ID = 12;
    /**
     * No constant takes 13, the ID that index 12 ("juegos") would have. "Pareja ideal" sits at
     * index 13 and so gets 14.
     */
    public static final int MENU_PAREJA_IDEAL_ID = 14;
    public static final int MENU_NEVER_ALONE_ID = 15;
    public static final int MENU_MI_PERFIL_ID = 16;
    public static final int MENU_ESTACIONES_HERMANAS_ID = 17;

    /**
     * Identifier of the sections menus of the application
     */
    public static final int SECTION_COLABORADORES = 18;
    /**
     * Section values run from 18 to 43, and 25, 26 and 30 are unused. All of them stay clear of
     * the main-menu IDs 1 to 17.
     */
    public static final int SECTION_ENTREVISTAS = 19;
    public static final int SECTION_PROMO = 20;
    public static final int SECTION_EVENT_MAP = 21;
    public static final int SECTION_GALERIA_IMAGES = 22;
    public static final int SECTION_PROMOCION_DETAIL = 23;
    public static final int SECTION_PLAYER = 24;
    public static final int SECTION_ENFOQUE = 27;
    public static final int SECTION_CONFIGURACION = 28;
    public static final int SECTION_GALERIA = 29;
    public static final int SECTION_COLABORADORES_DETAIL = 31;
    public static final int SECTION_COLABORADORES_AUDIO_DETAIL = 32;
    public static final int SECTION_PERFIL_EDIT = 33;
    public static final int SECTION_PODCAST_DETAIL = 34;
    public static final int SECTION_DUELO = 35;
    public static final int SECTION_VIDEO_MOSAICO = 36;
    public static final int SECTION_ENCUESTA = 37;
    public static final int SECTION_ALARMS_DETAIL = 38;
    public static final int UPCOMING_ALARM = 39;
    public static final int SECTION_TE_CREES_MUY_SALSA = 40;
    public static final int SECTION_TICKER = 41;
    public static final int SECTION_ENTREVISTAS_DETAIL = 42;
    public static final int SECTION_LO_VIRAL = 43;
}
