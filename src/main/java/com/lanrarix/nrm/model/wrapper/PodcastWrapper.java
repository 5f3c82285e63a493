package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.Podcast;

import java.util.ArrayList;

/**
 * One category of podcasts: the tab title and its podcasts. A missing key leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PodcastWrapper {

    @JsonProperty("categoria")
    private String mCategoria;

    /**
     * Jackson keeps the array's order, so the podcasts stay in the order the server sends them.
     */
    @JsonProperty("podcasts")
    private ArrayList<Podcast> mPodcasts;

    public String getCategoria() {
        return mCategoria;
    }

    public ArrayList<Podcast> getPodcasts() {
        return mPodcasts;
    }
}
