/*
 * Binds a JSON object with the keys "nid", "created", "changed" and "title" into four string
 * fields with plain getters and setters. Keys not listed are ignored, and Marquee holds one of
 * these under its "hashtag" key.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarqueeTwitter {

    @JsonProperty("nid")
    private String mNid;

    /**
     * Kept as the raw strings from JSON; nothing here parses them into numbers or times.
     */
    @JsonProperty("created")
    private String mCreated;

    @JsonProperty("changed")
    private String mChanged;

    @JsonProperty("title")
    private String mTitle;

    public String getNid() {
        return mNid;
    }

    public void setNid(String nid) {
        this.mNid = nid;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String created) {
        this.mCreated = created;
    }

    public String getChanged() {
        return mChanged;
    }

    public void setChanged(String changed) {
        this.mChanged = changed;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        this.mTitle = title;
    }
}
