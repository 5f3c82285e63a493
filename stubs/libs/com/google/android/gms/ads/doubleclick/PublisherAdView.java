// Stand-in for Google Mobile Ads (play-services-ads, not served here): an Ad Manager banner that
// never fills.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.BaseAdView;

public final class PublisherAdView extends BaseAdView {

    private AdSize[] mAdSizes;

    public PublisherAdView(Context context) {
        super(context);
    }

    public void setAdSizes(AdSize... adSizes) {
        mAdSizes = adSizes;
    }

    /**
     * Ignores the request and the sizes set.
     */
    public void loadAd(PublisherAdRequest adRequest) {
        failToLoad();
    }
}
