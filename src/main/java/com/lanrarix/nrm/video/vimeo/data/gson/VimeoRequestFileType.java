/*
 * Gson model for one stream format entry, holding the "separate_av" flag and the "cdns" object. A
 * key missing from the JSON leaves the boolean false and the cdns field null.
 */
package com.lanrarix.nrm.video.vimeo.data.gson;

import com.google.gson.annotations.SerializedName;

public class VimeoRequestFileType {

    @SerializedName("separate_av")
    private boolean mSeparateAv;
    @SerializedName("cdns")
    private VimeoRequestFileTypeSource mCdns;

    public boolean isSeparateAv() {
        return mSeparateAv;
    }

    public void setSeparateAv(boolean separateAv) {
        this.mSeparateAv = separateAv;
    }

    public VimeoRequestFileTypeSource getCdns() {
        return mCdns;
    }

    public void setCdns(VimeoRequestFileTypeSource cdns) {
        this.mCdns = cdns;
    }
}
