package com.lanrarix.nrm.listener;

import com.android.volley.VolleyError;

/**
 * Interface definition for a callback to be invoked when a request has a response.
 */

public interface RequestListener {

    /**
     * Exactly one of these is called per request, tagged with the id the request was started with.
     */
    void onResponse(int id, Object response);
    void onError(int id, VolleyError error);

}
