package com.lanrarix.nrm.video.vimeo.data.gson;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of one CDN entry under "cdns"; "url" is the stream's address.
 */
public class VimeoRequestStreamInformation {

    /**
     * Gson fills this by reflection. It is null when the entry has no "url".
     */
    @SerializedName("url")
    private String mUrl;

    public String getUrl() {
        return mUrl;
    }
}
