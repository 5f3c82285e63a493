/*
 * Top-level Gson model for a JSON response, parsed along the path wrapper, request, files, format,
 * cdns.
 */
package com.lanrarix.nrm.video.vimeo.data.gson;

import com.google.gson.annotations.SerializedName;

public class VimeoRequestWrapper {

    @SerializedName("request")
    private VimeoRequest mRequest;

    public VimeoRequest getRequest() {
        return mRequest;
    }

    public void setRequest(VimeoRequest request) {
        this.mRequest = request;
    }
}
