/*
 * Builds Google Mobile Ads banner views, attaches them to a given layout and returns them. When no
 * layout params are given, each builder falls back to wrap-content params. Each reads the ad unit
 * id from NRM_PREFERENCES under the adPosition key, with R.string.ad_banner as the default. Each
 * appends the view when index is -1 and inserts it at index otherwise; the overloads without an
 * index pass -1. addPublisherAdView and addNativeAdView request an ad at once, while
 * addPublisherNotLoadedAdView leaves loading to the caller.
 */
package com.lanrarix.nrm.util;

import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.ViewGroup;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.doubleclick.PublisherAdRequest;
import com.google.android.gms.ads.doubleclick.PublisherAdView;
import com.lanrarix.nrm.R;

public class AdUtil {

    public static PublisherAdView addPublisherAdView(ViewGroup rootLayout, ViewGroup.LayoutParams layoutParams, String adPosition, AdSize... adSizes) {
        return addPublisherAdView(rootLayout, layoutParams, adPosition, -1, adSizes);
    }

    public static PublisherAdView addPublisherAdView(ViewGroup rootLayout, ViewGroup.LayoutParams layoutParams, String adPosition, int index, AdSize... adSizes) {
        Context context = rootLayout.getContext();

        PublisherAdView adView = new PublisherAdView(context);
        adView.setLayoutParams(layoutParams != null ? layoutParams : new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));

        // A single size is passed on its own and several are all passed; an empty array throws
        // ArrayIndexOutOfBoundsException.
        if (adSizes.length == 1) {
            adView.setAdSizes(adSizes[0]);
        } else {
            adView.setAdSizes(adSizes);
        }

        SharedPreferences prefs = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        // An adPosition with no stored value gets the default banner unit, so a placement's unit
        // differs only when a value is stored under its key.
        String adUnitId = prefs.getString(adPosition, context.getString(R.string.ad_banner));
        adView.setAdUnitId(adUnitId);

        // -1 means append; any other value is passed to addView as the child position.
        if (index == -1) {
            rootLayout.addView(adView);
        } else {
            rootLayout.addView(adView, index);
        }

        // Loading comes only after the unit id and sizes are set, which the ad view needs before a
        // request.
        PublisherAdRequest adRequest = new PublisherAdRequest.Builder().build();
        adView.loadAd(adRequest);

        return adView;
    }

    public static NativeExpressAdView addNativeAdView(ViewGroup rootLayout, ViewGroup.LayoutParams layoutParams, String adPosition, AdSize adSize) {
        return addNativeAdView(rootLayout, layoutParams, adPosition, -1, adSize);
    }

    public static NativeExpressAdView addNativeAdView(ViewGroup rootLayout, ViewGroup.LayoutParams layoutParams, String adPosition, int index, AdSize adSize) {
        Context context = rootLayout.getContext();
        NativeExpressAdView adView = new NativeExpressAdView(context);
        adView.setLayoutParams(layoutParams != null ? layoutParams : new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        // A native express view takes exactly one size.
        adView.setAdSize(adSize);

        SharedPreferences prefs = context.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        String adUnitId = prefs.getString(adPosition, context.getString(R.string.ad_banner));
        adView.setAdUnitId(adUnitId);

        if (index == -1) {
            rootLayout.addView(adView);
        } else {
            rootLayout.addView(adView, index);
        }
        // Unlike the publisher variant, this uses a plain AdRequest.
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);

        return adView;
    }

    /**
     * Same setup as addPublisherAdView but without loadAd, so the returned view stays empty until
     * the caller loads it; there is no overload that defaults index.
     */
    public static PublisherAdView addPublisherNotLoadedAdView(ViewGroup rootLayout, ViewGroup.LayoutParams layoutParams, String adPosition, int index, AdSize... adSizes) {
        Context ctx = rootLayout.getContext();
        PublisherAdView padView = new PublisherAdView(ctx);
        padView.setLayoutParams(layoutParams != null ? layoutParams : new ViewGroup.LayoutParams(WRAP_CONTENT, WRAP_CONTENT));
        // With exactly one size the whole array is passed; with more, only the first is set, and
        // an empty array throws ArrayIndexOutOfBoundsException.
        if (adSizes.length == 1) {
            padView.setAdSizes(adSizes);
        } else {
            padView.setAdSizes(adSizes[0]);
        }

        SharedPreferences prefs = ctx.getSharedPreferences("NRM_PREFERENCES", Context.MODE_PRIVATE);
        String adUnitId = prefs.getString(adPosition, ctx.getString(R.string.ad_banner));
        padView.setAdUnitId(adUnitId);

        if (index == -1) {
            rootLayout.addView(padView);
        } else {
            rootLayout.addView(padView, index);
        }
        return padView;
    }
}
