/*
 * Holds fixed per-station data as parallel arrays, all indexed by the ID constants 0 to 8, plus
 * checks that compare one station's package with a fixed package name. Each array has nine
 * entries, so an ID outside 0 to 8 throws ArrayIndexOutOfBoundsException.
 */
package com.lanrarix.nrm.configuration;

public class StationsInformation {
    /**
     * Index values into every STATION_ array below; the order of the constants must match the
     * order of the entries.
     */
    public static final int    MASTER_ID = 0;
    public static final int    SABROSITA_ID = 1;
    public static final int    YO_SOY_RADIO_MIL_ID = 2;
    public static final int    LA_BANDOLERA_ID = 3;
    public static final int    OYE_ID = 4;
    public static final int    STEREO_CIEN_ID = 5;
    public static final int    BEAT_ID = 6;
    public static final int    ENFOQUE_ID = 7;
    public static final int    SUPER_STEREO_ID = 8;


    /**
     * Entry n of each array belongs to station ID n, so adding a station means appending to every
     * array at the same position.
     */
    public static final String[] STATION_NAME = {"App Master", "Sabrosita 590 AM", "Yo Soy Radio Mil", "Bandolera 14-10", "Oye 89.7 FM", "Stereo Cien", "Beat 100.9 FM", "Enfoque Noticias", "Bandolera 100.5 FM"};
    public static final String[] STATION_MOUNT = {"XHMMFM", "XEPHAM", "XEOYAM", "XEBSAM", "XEOYEFM", "XHMMFM", "XHSONFM", "EVENTOS_ESP", "XHIDOFMGAVC"};
    public static final String[] STATION_DOMAIN = {
            "203.0.113.10", "station1.example","station2.example", "station3.example", "station4.example", "station5.example", "station6.example", "station7.example", "station8.example"};
    public static final String[] STATION_PACKAGES = {"com.lanrarix.enfoque", "com.lanrarix.sabrosita", "com.lanrarix.milam", "com.lanrarix.labandolera", "com.lanrarix.oye", "com.lanrarix.stereocien", "com.lanrarix.beat", "com.lanrarix.enfoque", "com.lanrarix.superstereo"};
    /**
     * All nine entries hold the same stream address.
     */
    public static final String[] STATION_VIDEO = {
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8",
            "http://video.example/live/mp4:live.mp4/playlist.m3u8" };

    public static final String[] STATION_CERT = {"", "sabrosita.pem", "mil.pem", "bandolera.pem", "oye.pem", "stereocien.pem", "beat.pem", "enfoque.pem", "superstereo.pem"};

    // Compares the station's package with the package this build is made for
    private static boolean isApp(int app) {
        // contentEquals compares characters, so a match needs exact spelling; with the packages
        // listed above, only index STEREO_CIEN_ID matches, so each of the four wrappers below
        // returns false.
        return STATION_PACKAGES[app].contentEquals("com.lanrarix.stereocien");
    }

    public static boolean isSabrositaApp() {
        return isApp(SABROSITA_ID);
    }

    public static boolean isEnfoqueApp() {
        return isApp(ENFOQUE_ID);
    }

    /**
     * Tests the entry at SUPER_STEREO_ID, index 8.
     */
    public static boolean isBandolera1005() {
        return isApp(SUPER_STEREO_ID);
    }

    public static boolean isMilAmApp() {
        return isApp(YO_SOY_RADIO_MIL_ID);
    }
}
