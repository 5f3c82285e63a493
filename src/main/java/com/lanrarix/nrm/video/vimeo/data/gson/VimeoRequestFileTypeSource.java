/*
 * Gson model of the "cdns" object, mapping its two live keys to VimeoRequestStreamInformation
 * entries. Either field is null when its key is absent from the JSON, so code picking a source has
 * to check both before use.
 */
package com.lanrarix.nrm.video.vimeo.data.gson;

import com.google.gson.annotations.SerializedName;

public class VimeoRequestFileTypeSource {

    @SerializedName("akamai_live")
    private VimeoRequestStreamInformation mAkamaiLive;
    @SerializedName("fastly_live")
    private VimeoRequestStreamInformation mFastlyLive;

    public VimeoRequestStreamInformation getAkamaiLive() {
        return mAkamaiLive;
    }

    public void setAkamaiLive(VimeoRequestStreamInformation akamaiLive) {
        this.mAkamaiLive = akamaiLive;
    }

    public VimeoRequestStreamInformation getFastlyLive() {
        return mFastlyLive;
    }

    public void setFastlyLive(VimeoRequestStreamInformation fastlyLive) {
        this.mFastlyLive = fastlyLive;
    }
}
