package com.lanrarix.nrm.web;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds the one Volley queue of the app. init must run first, from the Application's onCreate;
 * the queue itself is made on first use.
 */
public class VolleySingleton {

    private static VolleySingleton mInstance;

    private final Context mContext;
    private RequestQueue mRequestQueue;

    private VolleySingleton(Context context) {
        mContext = context;
    }

    public static synchronized void init(Context context) {
        // The application context keeps the singleton from holding an Activity. Calling init again
        // replaces the instance, and its queue with it.
        mInstance = new VolleySingleton(context.getApplicationContext());
    }

    public static synchronized VolleySingleton getInstance() {
        // This returns null until init has run.
        return mInstance;
    }

    public synchronized RequestQueue getRequestQueue() {
        // The queue is built under the lock, so one instance never makes two queues.
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(mContext);
        }
        return mRequestQueue;
    }

    public <T> void addToRequestQueue(Request<T> request) {
        getRequestQueue().add(request);
    }
}
