/*
 * Holds the file id and URI returned for a stored file, both as strings, and ignores unknown JSON
 * keys.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply for a stored file. The JSON key "fid" maps to mFid.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SaveFile {

    @JsonProperty("fid")
    private String mFid;

    /**
     * Bound to the JSON key "uri"; it stays null if the reply lacks that key.
     */
    @JsonProperty("uri")
    private String mUri;

    public SaveFile() {

    }

    public String getFid() {
        return mFid;
    }

    public void setFid(String fid) {
        this.mFid = fid;
    }

    public String getUri() {
        return mUri;
    }

    public void setUri(String uri) {
        this.mUri = uri;
    }
}
