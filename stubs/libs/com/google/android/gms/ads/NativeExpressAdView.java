// Stand-in for Google Mobile Ads (play-services-ads, not served here): a native express ad view
// that never fills.
package com.google.android.gms.ads;

import android.content.Context;

public final class NativeExpressAdView extends BaseAdView {

    private AdSize mAdSize;

    public NativeExpressAdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        mAdSize = adSize;
    }

    /**
     * Ignores the request and the size; the real view fetches an ad.
     */
    public void loadAd(AdRequest adRequest) {
        failToLoad();
    }
}
