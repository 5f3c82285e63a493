/*
 * One poll answer with its tag and vote total. Each time Jackson sets a total, that total is also
 * added to a static sum shared by all instances, which gives the overall vote count for computing
 * shares.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EncuestaRespuesta extends DrupalItem {

    private int mTotal;
    private String mTag;
    // Suma de los votos de todas las respuestas deserializadas
    public static int mEncuestaVotes;

    public int getTotal() {
        return mTotal;
    }

    /**
     * Null or non-numeric input makes parseInt throw NumberFormatException, so the total becomes
     * 0. The parsed value is then added to the shared sum, so setting the total twice on one
     * object counts it twice.
     */
    @JsonProperty("total")
    public void setTotal(String total) {
        try {
            mTotal = Integer.parseInt(total);
        } catch (NumberFormatException e) {
            mTotal = 0;
        }
        addEncuestaVotes(mTotal);
    }

    private static void addEncuestaVotes(int total) {
        mEncuestaVotes += total;
    }

    /**
     * Callers reset the sum here, for example to 0, before parsing a new poll; otherwise totals
     * from earlier polls keep adding up.
     */
    public static void setEncuestaVotes(int total) {
        mEncuestaVotes = total;
    }

    public String getTag() {
        return mTag;
    }

    @JsonProperty("tag")
    public void setTag(String tag) {
        mTag = tag;
    }
}
