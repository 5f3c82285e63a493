package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.Video;

import java.util.ArrayList;

/**
 * One category of videos: the tab title and its videos. A missing key leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VideosWrapper {

    @JsonProperty("categoria")
    private String mCategoria;

    /**
     * An empty array gives an empty list; only a missing or null "videos" key leaves it null.
     */
    @JsonProperty("videos")
    private ArrayList<Video> mVideos;

    public String getCategoria() {
        return mCategoria;
    }

    public ArrayList<Video> getVideos() {
        return mVideos;
    }
}
