package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply for a stored file. The JSON key "fid" maps to the field spelled mFiid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveFile {

    @JsonProperty("fid")
    private String mFiid;

    @JsonProperty("uri")
    private String mUri;

    public SaveFile() {

    }

    public String getFiid() {
        return mFiid;
    }

    public void setFiid(String fiid) {
        this.mFiid = fiid;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
