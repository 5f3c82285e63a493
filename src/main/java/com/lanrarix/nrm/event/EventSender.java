/*
 * Sends one analytics event to two services, Facebook App Events and comScore, attaching the same
 * nid and type to both.
 */
package com.lanrarix.nrm.event;

import android.content.Context;
import android.os.Bundle;

import com.comscore.Analytics;
import com.facebook.appevents.AppEventsLogger;

import java.util.HashMap;

/**
 * Clase auxiliar para el envio de eventos y su identificación.
 *
 */
public class EventSender {

    /**
     * Builds a new Facebook logger on each call and logs the event with a value of 1 and a Bundle
     * holding the nid and type.
     */
    public static void sendEvent(Context context, String event_name, String nid, String type){
        //facebook
        Bundle parameters = new Bundle();
        parameters.putString(EventsConstants.EVENT_PARAM_NID, nid);
        parameters.putString(EventsConstants.EVENT_PARAM_TYPE, type);

        AppEventsLogger logger = AppEventsLogger.newLogger(context);
        logger.logEvent(event_name,
                1,
                parameters);
        //comscore
        HashMap<String, String> labels = new HashMap<String, String>();
        // comScore gets the event name under its category label, plus the same nid and type used
        // for Facebook.
        labels.put(EventsConstants.EVENT_COMSCORE_CATEGORY, event_name);
        labels.put(EventsConstants.EVENT_PARAM_TYPE, type);
        labels.put(EventsConstants.EVENT_PARAM_NID, nid);
        Analytics.notifyViewEvent(labels);
    }
}
