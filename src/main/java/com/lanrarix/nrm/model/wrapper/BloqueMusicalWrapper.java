package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.BloqueMusical;

import java.util.ArrayList;

/**
 * The musical block: the link to share it and its songs. A missing key leaves its field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BloqueMusicalWrapper {

    @JsonProperty("link")
    private String mLink;

    /**
     * The key must be spelled "bloqueMusicals"; any other spelling leaves the list null rather
     * than empty.
     */
    @JsonProperty("bloqueMusicals")
    private ArrayList<BloqueMusical> mBloqueMusicals;

    public String getLink() {
        return mLink;
    }

    public ArrayList<BloqueMusical> getBloqueMusicals() {
        return mBloqueMusicals;
    }
}
