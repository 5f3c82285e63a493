/*
 * Gson model of a JSON object whose only mapped key is "files"; other keys in the input are
 * skipped when parsing.
 */
package com.lanrarix.nrm.video.vimeo.data.gson;

import com.google.gson.annotations.SerializedName;

public class VimeoRequest {

    @SerializedName("files")
    private VimeoRequestFiles mFiles;

    public VimeoRequestFiles getFiles() {
        return mFiles;
    }

    public void setFiles(VimeoRequestFiles files) {
        mFiles = files;
    }
}
