// Stand-in for comScore Analytics (not served here): view events are dropped, nothing is sent.
package com.comscore;

import java.util.Map;

public final class Analytics {

    private Analytics() {
    }

    /**
     * Empty body: comScore would record and send this view event.
     */
    public static void notifyViewEvent(Map<String, String> labels) {
    }
}
