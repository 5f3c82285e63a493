// Stand-in for Google Mobile Ads (play-services-ads, not served here): an Ad Manager interstitial
// that never loads, so it never shows.
package com.google.android.gms.ads.doubleclick;

import android.content.Context;

import com.google.android.gms.ads.AdListener;

public final class PublisherInterstitialAd {

    private String mAdUnitId;
    private AdListener mAdListener;

    public PublisherInterstitialAd(Context context) {
    }

    public void setAdUnitId(String adUnitId) {
        mAdUnitId = adUnitId;
    }

    public void setAdListener(AdListener adListener) {
        mAdListener = adListener;
    }

    /**
     * Empty, so the listener never hears of a load or a failure, unlike the real ad.
     */
    public void loadAd(PublisherAdRequest adRequest) {
    }

    public void show() {
    }
}
