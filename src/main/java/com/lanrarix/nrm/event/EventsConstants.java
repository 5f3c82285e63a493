/*
 * Holds the event names, parameter keys and comScore category label that EventSender sends.
 */
package com.lanrarix.nrm.event;

public class EventsConstants {
    /**
     * Event names passed as event_name to EventSender.sendEvent; every one is prefixed "nrm_".
     */
    public static final String EVENT_NAME_SIBLINGS_STATIONS_PLAYED = "nrm_estacion_hermana_reproducida";
    public static final String EVENT_NAME_AUDIO_STREAM_PLAYED = "nrm_stream_audio_reproducido";
    public static final String EVENT_NAME_VIDEO_STREAM_PLAYED = "nrm_stream_video_reproducido";
    public static final String EVENT_NAME_TOP_TEN_VIEWED = "nrm_top_10_visto";
    public static final String EVENT_NAME_INTERVIEW_VIEWED = "nrm_entrevista_vista";
    public static final String EVENT_NAME_EVENT_NAME_VIEWED = "nrm_evento_visto";
    public static final String EVENT_NAME_PROGRAM_VIEWED = "nrm_programa_visto";
    public static final String EVENT_NAME_PODCAST_VIEWED = "nrm_podcast_vistos";
    public static final String EVENT_NAME_RELEASES_VIEWED = "nrm_lanzamientos_vistos";
    public static final String EVENT_NAME_NEW_VIEWED = "nrm_noticia_vista";

    /**
     * Keys under which EventSender sends the nid and type, used both as Facebook parameters and as
     * comScore labels.
     */
    public static final String EVENT_PARAM_NID = "nrm_nid";
    public static final String EVENT_PARAM_TYPE = "nrm_tipo";

    /**
     * comScore label that receives the event name.
     */
    public static final String EVENT_COMSCORE_CATEGORY = "ns_category";
}
