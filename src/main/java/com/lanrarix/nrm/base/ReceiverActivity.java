/*
 * Activity base that keeps its network Receiver requests in mRequestQueue, then cancels and
 * forgets all of them in onStop.
 */
package com.lanrarix.nrm.base;

import android.view.View;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.listener.RequestListener;
import com.lanrarix.nrm.web.receiver.Receiver;

import java.util.ArrayList;

public abstract class ReceiverActivity extends TabLayoutActivity implements RequestListener {
    protected View mParentView;
    protected final ArrayList<Receiver> mRequestQueue = new ArrayList<>();

    @Override
    public void onStart() {
        super.onStart();
        // Set in onStart so it points at the content root after the layout was set during
        // onCreate.
        mParentView = findViewById(android.R.id.content);
    }

    @Override
    public void onError(int requestCode, VolleyError error) {

    }

    @Override
    public void onStop() {
        for (Receiver request : mRequestQueue)
            request.cancel(true);
        mRequestQueue.clear();
        super.onStop();
    }
}
