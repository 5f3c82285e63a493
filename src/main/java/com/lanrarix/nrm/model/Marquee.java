/*
 * Binds a JSON object whose "cuenta" key is a plain string and whose "hashtag" key is a nested
 * object mapped into MarqueeTwitter; unknown keys are ignored.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Marquee {

    @JsonProperty("cuenta")
    private String mCuenta;

    /**
     * Nested object; null when the JSON has no "hashtag" key.
     */
    @JsonProperty("hashtag")
    private MarqueeTwitter mMarqueeTwitter;

    public String getCuenta() {
        return mCuenta;
    }

    public void setCuenta(String cuenta) {
        this.mCuenta = cuenta;
    }

    public MarqueeTwitter getMarqueeTwitter() {
        return mMarqueeTwitter;
    }

    public void setMarqueeTwitter(MarqueeTwitter marqueeTwitter) {
        this.mMarqueeTwitter = marqueeTwitter;
    }
}
