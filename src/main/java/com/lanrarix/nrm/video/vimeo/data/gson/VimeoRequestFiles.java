/*
 * Gson model of the "files" object, holding the "dash" and "hls" entries as VimeoRequestFileType
 * values; an absent key leaves its field null.
 */
package com.lanrarix.nrm.video.vimeo.data.gson;

import com.google.gson.annotations.SerializedName;

public class VimeoRequestFiles {

    @SerializedName("dash")
    private VimeoRequestFileType mDash;
    @SerializedName("hls")
    private VimeoRequestFileType mHls;


    public VimeoRequestFileType getDash() {
        return mDash;
    }

    public void setDash(VimeoRequestFileType dash) {
        mDash = dash;
    }

    public VimeoRequestFileType getHls() {
        return mHls;
    }

    public void setHls(VimeoRequestFileType hls) {
        mHls = hls;
    }
}
