package com.lanrarix.nrm.video.vimeo.data;

/**
 * The live stream URLs of a Vimeo event, HLS and DASH; either is null when the config lacks it.
 */
public class VimeoStream {

    /**
     * Each value is set on its own. Any URL not set stays null.
     */
    private String mHls;
    private String mDash;

    public void setHls(String hls) {
        mHls = hls;
    }

    public void setDash(String dash) {
        mDash = dash;
    }
}
