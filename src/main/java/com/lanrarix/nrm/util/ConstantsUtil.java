/*
 * Central store of string constants: service and feed addresses, format templates, preference and
 * intent keys, remote field names, local table and column names, and certificate file names.
 * Station-specific addresses are built when the class initializes. The domain and certificate come
 * from StationsInformation arrays indexed by STEREO_CIEN_ID, and isEnfoqueApp() picks either the
 * fixed news base or the station domain for each feed. These are static final values computed
 * once, so the chosen base stays fixed for the life of the process.
 */
package com.lanrarix.nrm.util;

import com.lanrarix.nrm.configuration.StationsInformation;

public class ConstantsUtil {

    /**
     * These three bases end in a slash, so callers append a relative path without adding one.
     */
    public static final String URL_SERVICES = "https://radio-network.example/apps/api/";
    public static final String URL_SERVICES_RESOURCES = "http://apps.radio-network.example/";
    public static final String URL_MENU_IMAGES = "http://apps.radio-network.example/media/resources/apps/6/";

    /**
     * Evaluated during class initialization by indexing StationsInformation.STATION_CERT; an index
     * outside that array makes loading this class fail.
     */
    public static final String URL_ESTACION_CERT = "https://apps.radio-network.example/certs/" + StationsInformation.STATION_CERT[StationsInformation.STEREO_CIEN_ID];
    /**
     * Has no trailing slash, so every path appended below starts with one; static fields
     * initialize in textual order and later fields read this one by name, so it must stay above
     * them.
     */
    public static final String URL_ESTACION = "https://" + StationsInformation.STATION_DOMAIN[StationsInformation.STEREO_CIEN_ID];

    /**
     * Already ends in /app, which is why the feeds below use it unchanged while the station branch
     * appends /app itself.
     */
    public static final String URL_ENFOQUE_NEWS_SERVICES = "http://203.0.113.10/app";

    public static final String NRM_PREFERENCES = "NRM_PREFERENCES";
    //Intent Key for Menu
    public static final String MENU_KEY = "MENU_KEY";
    public static final String IS_NOTIFICATION = "IS_NOTIFICATION";
    public static final String STREAM_TITLE_KEY = "STREAM_TITLE_KEY";

    /**
     * Unlike the station feeds further down, these central service endpoints are full literals and
     * do not depend on StationsInformation.
     */
    public static final String URL_PARAMETROS_SERVICE = "https://radio-network.example/apps/api/Servicios/getParametros.php";
    //For menu
    public static final String URL_MENU_SERVICE = "https://radio-network.example/apps/api/Servicios/getMenu.php";
    //For Twitter timeline
    public static final String URL_TWIITTER_SERVICE = "https://radio-network.example/apps/api/Servicios/getTimeline.php";
    //For mosaic publicidad
    public static final String URL_PUBLICIDAD_SERVICE = "https://radio-network.example/apps/api/Servicios/getPublicidad.php";
    //For mosaic title
    public static final String URL_MOSAIC_TITLE_SERVICE = "https://radio-network.example/apps/api/Servicios/getMosaico.php";
    //For notifications
    public static final String URL_NOTIFICATIONS_SERVICE = "https://radio-network.example/apps/api/Servicios/setUsuario.php";
    //For weather
    public static final String URL_WEATHER_SERVICE = "https://api.openweathermap.org/data/2.5/weather?lat=%1$f&lon=%2$f&appid=%3$s&lang=es&units=metric";
    //For weather icons
    public static final String URL_WEATHER_ICONS_SERVICE = "https://openweathermap.org/img/w/";
    //For Geocoding places
    public static final String URL_GOOGLE_GEOCODING_SERVICE = "https://maps.googleapis.com/maps/api/geocode/json?&address=%s&key=%s";
    //For colors
    public static final String URL_COLORES_SERVICE = "https://radio-network.example/apps/api/Servicios/getColores.php";
    //For splash
    public static final String URL_SPLASH_SERVICE = "https://radio-network.example/apps/api/Servicios/getSplash.php";
    public static final String URL_CDN_CERT = "https://apps.radio-network.example/certs/cdn.pem";
    public static final String URL_NRM_CERT = "https://apps.radio-network.example/certs/nrm.pem";
    //For videos
    public static final String URL_VIDEOS_CERT = "https://apps.radio-network.example/certs/videos.pem";
    //For bad words
    public static final String URL_NRM_BAD_WORDS = "http://apps.radio-network.example/certs/badwords.txt";

    /**
     * Each feed here follows one pattern: with isEnfoqueApp() true the news base is used as is,
     * otherwise URL_ESTACION plus /app, so both branches end in /app before the file name, e.g.
     * /app/nid.php.
     */
    public static final String URL_NID = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/nid.php";
    public static final String URL_CARROUSEL = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/carrusel.json";
    public static final String URL_MOSAIC = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/mosaico.json";
    public static final String URL_AUDIO_CONTROL = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/control_reproductor.json";
    //Live stream of a station, by its mount name (StationsInformation.STATION_MOUNT)
    public static final String URL_STREAM = "http://stream.radio-network.example/%1$s.mp3";
    /**
     * Carries a %1$s placeholder before .json, so it must go through String.format; an argument of
     * 3 yields a path ending in /playlist3.json.
     */
    public static final String URL_PLAYLIST = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/playlist%1$s.json";
    public static final String URL_PROGRAMACION = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/programacion.json";
    public static final String URL_NEWS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/noticias.json";
    public static final String URL_TOP_TEN = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/top_ten.json";
    public static final String URL_BLOQUE_MUSICAL = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/bloque_musical.json";
    public static final String URL_LANZAMIENTOS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/lanzamientos.json";
    public static final String URL_EVENTOS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/eventos.json";
    public static final String URL_MARQUESINA = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/marquesina.json";
    /**
     * Addresses built only from URL_ESTACION ignore isEnfoqueApp(), so a news build still sends
     * these requests to the station domain.
     */
    public static final String URL_MARQUESINA_MESSAGE = URL_ESTACION + "/submission_marquesina.php";
    public static final String URL_MARQUESINA_UPDATE = URL_ESTACION + "/app/generador.php";
    public static final String URL_VOTOS = URL_ESTACION + "/votos-app.php";
    public static final String URL_SAVE_FILE = URL_ESTACION + "/save_file.php";
    public static final String URL_SUBMISSION_PROMOCION = URL_ESTACION + "/app/submission_promocion.php";
    public static final String URL_CONSULTA_PROMOCION = URL_ESTACION + "/app/consulta_promocion.php";
    /**
     * The account endpoints mix three prefixes, /app, the domain root and /rest, so each path is
     * spelled out in full rather than sharing a base.
     */
    public static final String URL_LOGIN_USUARIO_INFO = URL_ESTACION + "/app/usuario.json";
    public static final String URL_LOGIN_USUARIO_REGISTER = URL_ESTACION + "/user-register.php";
    public static final String URL_LOGIN_USUARIO_LOGIN = URL_ESTACION + "/rest/user/login.json";
    public static final String URL_LOGIN_USUARIO_RECOVER = URL_ESTACION + "/rest/user/request_new_password.json";
    /**
     * The station branch here adds no /app: a station build gets /buzon.php at the domain root,
     * while a news build gets it under the news base, which already ends in /app.
     */
    public static final String URL_BUZON_ESTACION = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION) + "/buzon.php";
    public static final String URL_COLABORADORES = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/colaborador.json";
    public static final String URL_PERFIL_EDIT = URL_ESTACION + "/user-update.php";
    public static final String URL_PODCAST = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/podcast.json";
    public static final String URL_VIDEOS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/videos.json";
    public static final String URL_DUELO_VOTE = URL_ESTACION + "/app/set_votes_duelo.php";
    public static final String URL_NEVER_ALONE = URL_ESTACION + "/app/never_alone.json";
    public static final String URL_NEVER_ALONE_SUBMISSION = URL_ESTACION + "/app/submission_never_alone.php";
    /**
     * Poll votes go through the /rest prefix while the duel and salsa votes use /app scripts; all
     * three are station-only.
     */
    public static final String URL_ENCUESTA_VOTE = URL_ESTACION + "/rest/votingapi/set_votes.json";
    public static final String URL_ALARMS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/alarmas.json";
    public static final String URL_ENCUESTA_SALSA_SUBMISSION = URL_ESTACION + "/app/set_votes_salsa.php";
    public static final String URL_ENTREVISTAS = (StationsInformation.isEnfoqueApp() ? URL_ENFOQUE_NEWS_SERVICES : URL_ESTACION + "/app") + "/entrevistas.json";

    //User attributes
    public static final String USER_PREFERENCES = "USER_PREFERENCES";
    public static final String USER_NOTIFICATION_ESTATUS = "USER_NOTIFICATION_ESTATUS";
    public static final String USER_DEVICE_ID = "USER_DEVICE_ID";
    public static final String USER_LOGGED_PARAM_KEY = "USER_LOGGED_PARAM_KEY";
    public static final String USER_IS_FACEBOOK_LOGGED_PARAM_KEY = "USER_IS_FACEBOOK_LOGGED_PARAM_KEY";
    public static final String USER_NOTIFICATIONS_STATE = "USER_NOTIFICATIONS_STATE";
    /**
     * From here on the values are remote field names such as name, pass, mail, uid and field_
     * keys, so they must match the remote spelling exactly, unusual spellings included.
     */
    public static final String USER_IMAGE_PERFIL_PARAM_KEY = "field_image";
    public static final String USER_USERNAME_PARAM_KEY = "name";
    public static final String USER_PASSWORD_PARAM_KEY = "pass";
    public static final String USER_MAIL_PARAM_KEY = "mail";
    public static final String USER_NAME_PARAM_KEY = "field_nombre";
    public static final String USER_LAST_NAMES_PARAM_KEY = "field_apellidos";
    /**
     * Differs from USER_LAST_NAMES_PARAM_KEY only by the final s; the two are separate fields, not
     * aliases.
     */
    public static final String USER_LAST_NAME_PARAM_KEY = "field_apellido";
    public static final String USER_FECHA_CUMPLEANOS_PARAM_KEY = "field_fecha";
    public static final String USER_EDAD_PARAM_KEY = "field_edad";
    public static final String USER_SEXO_PARAM_KEY = "field_sexo";
    /**
     * One of four distinct date keys, with USER_FECHA_CUMPLEANOS_PARAM_KEY,
     * USER_DE_CUMPLEANOS_PARAM_KEY and USER_CUMPLEANOS_PARAM_KEY; swapping them sends the date
     * under another field.
     */
    public static final String USER_BIRTHDAY_PARAM_KEY = "field_fecha_de_nacimiento";
    public static final String USER_IMAGEN_PERFIL_PARAM_KEY = "field_imagen";
    public static final String USER_RED_SOCIAL_PARAM_KEY = "field_red_social_frecuente";
    public static final String USER_ARTISTA_FAVORITO_PARAM_KEY = "field_artista_favorito";
    public static final String USER_GENERO_ELECTRONICO_PARAM_KEY = "field_gnero_electrnico_favorito";
    public static final String USER_DE_CUMPLEANOS_PARAM_KEY = "field_fecha_cumpleanos";
    public static final String USER_CUMPLEANOS_PARAM_KEY = "field_fecha_de_cumpleaos";
    public static final String USER_C_POSTAL_PARAM_KEY = "field_c_digo_postal";
    /**
     * USER_C_POSTAL_PARAM_KEY, this key and USER_CODIGO_POSTAL_PARAM_KEY hold three different
     * strings, so they are not interchangeable.
     */
    public static final String USER_C_ODIGO_POSTAL_PARAM_KEY = "field_codigo_postal";
    public static final String USER_AFILIACION_PARAM_KEY = "uid";
    public static final String USER_CODIGO_POSTAL_PARAM_KEY = "field_cdigo_postal";
    public static final String USER_NUMERO_PARAM_KEY = "field_numero";
    public static final String USER_DEL_MUN_PARAM_KEY = "field_delegacin_o_municipio";

    //Main menu
    //Menu table
    public static final String MENU_TABLE = "menu";
    public static final String BASE_ID = "_id";
    public static final String MENU_BLOCK = "bloque";
    public static final String MENU_ORDER = "orden";
    public static final String MENU_ID = "idmenu";
    public static final String MENU_IMAGE = "imagen";
    public static final String MENU_TITLE = "titulo";
    //Submenu table
    public static final String SUBMENU_TABLE = "submenu";
    public static final String SUBMENU_ID = "idsubmenu";
    public static final String SUBMENU_BLOCK = "bloque";
    public static final String SUBMENU_ORDER = "orden";
    /**
     * Submenu column names repeat the menu ones for block, order, title and image, and
     * SUBMENU_IDMENU holds the same string as MENU_ID, so both tables have an idmenu column.
     */
    public static final String SUBMENU_IDMENU = "idmenu";
    public static final String SUBMENU_TITLE = "titulo";
    public static final String SUBMENU_IMAGE = "imagen";

    //Alarm table
    public static final String ALARMA_TABLE = "alarma";
    public static final String ALARMA_NAME = "nombre";
    public static final String ALARMA_HOUR = "horas";
    public static final String ALARMA_MINUTE = "minutos";
    /**
     * Hour, minute and the am/pm marker are separate columns, so a time is kept as three values.
     */
    public static final String ALARMA_AM_PM = "ampm";
    public static final String ALARMA_REPEATING_DAYS = "diasRepeticion";
    public static final String ALARMA_ACTIVATED = "estaActiva";
    public static final String ALARMA_SNOOZING_INTERVAL = "snoozingInterval";
    public static final String ALARMA_SONG = "cancion";
    public static final String ALARMA_VIBRAR = "vibra";

    //Weather
    public static final String WEATHER_LAST_UPDATE_PARAM_KEY = "WEATHER_LAST_UPDATE_PARAM_KEY";
    /**
     * Unlike the remote field names, these keys use their own constant names as values; changing a
     * string changes the key a value is written and read under.
     */
    public static final String WEATHER_IMAGE_PARAM_KEY = "WEATHER_IMAGE_PARAM_KEY";
    public static final String WEATHER_TEMPERATURE_PARAM_KEY = "WEATHER_TEMPERATURE_PARAM_KEY";

    //Certificates
    public static final String CDN_CERT_NAME = "cdn.pem";
    public static final String COMSCORE_CERT_NAME = "comscore.pem";
    /**
     * CDN_CERT_NAME and VIDEOS_CERT_NAME equal the last path segments of URL_CDN_CERT and
     * URL_VIDEOS_CERT, which DownloadCertFile uses as the saved file name, so a downloaded
     * certificate can be found by these names.
     */
    public static final String VIDEOS_CERT_NAME = "videos.pem";
    //Charles file
    public static final String CHARLES_CERT_NAME = "charles.pem";
}
