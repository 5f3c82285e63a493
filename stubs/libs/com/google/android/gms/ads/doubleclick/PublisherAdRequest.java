// Stand-in for Google Mobile Ads (play-services-ads, not served here): an empty Ad Manager request.
package com.google.android.gms.ads.doubleclick;

public final class PublisherAdRequest {

    private PublisherAdRequest() {
    }

    /**
     * Offers only build(), unlike the real builder with its options.
     */
    public static final class Builder {

        public PublisherAdRequest build() {
            return new PublisherAdRequest();
        }
    }
}
