/*
 * Holds two flags from JSON, "semanal" and "diario", each read on its own.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Playlist {
    /**
     * Both may be true, or both false; absent keys leave false, and unknown keys are skipped by
     * the class annotation.
     */
    @JsonProperty("semanal")
    private boolean mSemanal;
    @JsonProperty("diario")
    private boolean mDiario;

    public Playlist() {
    }

    public boolean isSemanal() {
        return mSemanal;
    }

    public void setSemanal(boolean semanal) {
        mSemanal = semanal;
    }

    public boolean isDiario() {
        return mDiario;
    }

    public void setDiario(boolean diario) {
        mDiario = diario;
    }
}
