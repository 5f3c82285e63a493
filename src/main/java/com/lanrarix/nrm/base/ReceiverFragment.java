/*
 * Fragment base that keeps its network Receiver requests in mRequestQueue; on stop it cancels each
 * one and dismisses any progress dialog it is still showing.
 */
package com.lanrarix.nrm.base;

import android.app.ProgressDialog;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;
import com.lanrarix.nrm.listener.RequestListener;
import com.lanrarix.nrm.web.receiver.Receiver;

import java.util.ArrayList;

public abstract class ReceiverFragment extends Fragment implements RequestListener {

    protected View mFragmentView;
    protected final ArrayList<Receiver> mRequestQueue = new ArrayList<>();

    @Override
    public void onError(int requestCode, VolleyError error) {

    }

    @Override
    public abstract void onResponse(int requestCode, Object object);

    @Override
    public void onStop() {
        // The queue is not cleared here, so its entries remain after the fragment stops.
        for (Receiver request : mRequestQueue) {
            request.cancel(true);
            ProgressDialog pd = request.getProgressDialog();
            if (pd!=null && pd.isShowing())
                request.getProgressDialog().dismiss();
        }
        super.onStop();
    }

}
