/*
 * Holds four strings read from JSON keys made of digits joined by an underscore, each bound to its
 * own field.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Splash {
    @JsonProperty("200_320")
    private String mLdpi;
    @JsonProperty("320_480")
    private String mMdpi;
    @JsonProperty("400_800")
    private String mHdpi;
    @JsonProperty("720_1280")
    private String mXhdpi;

    public Splash() {
    }

    public String getLdpi() {
        return mLdpi;
    }

    public void setLdpi(String ldpi) {
        mLdpi = ldpi;
    }

    public String getMdpi() {
        return mMdpi;
    }

    public void setMdpi(String mdpi) {
        mMdpi = mdpi;
    }

    public String getHdpi() {
        return mHdpi;
    }

    public void setHdpi(String hdpi) {
        mHdpi = hdpi;
    }

    public String getXhdpi() {
        return mXhdpi;
    }

    public void setXhdpi(String xhdpi) {
        mXhdpi = xhdpi;
    }
}
