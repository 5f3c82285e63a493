// Stand-in for Google Mobile Ads (play-services-ads, not served here): the common part of the ad
// views. No ad is ever fetched: loadAd reports "no fill" to the AdListener on the main looper,
// and the view stays empty (zero size when wrapping its content).
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

public abstract class BaseAdView extends FrameLayout {

    /** AdRequest.ERROR_CODE_NO_FILL in the real SDK. */
    private static final int ERROR_CODE_NO_FILL = 3;

    private AdListener mAdListener;
    /**
     * Kept but never read, while the real view sends the unit id with each request.
     */
    private String mAdUnitId;

    protected BaseAdView(Context context) {
        super(context);
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    protected void failToLoad() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mAdListener != null) {
                    mAdListener.onAdFailedToLoad(ERROR_CODE_NO_FILL);
                }
            }
        });
    }
}
