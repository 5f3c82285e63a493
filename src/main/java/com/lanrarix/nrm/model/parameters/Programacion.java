/*
 * Holds two flags from JSON, "semanal" and "diario", with the same shape as Playlist.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Programacion {
    /**
     * The two flags are independent, so any combination can arrive; a missing key leaves its flag
     * false.
     */
    @JsonProperty("semanal")
    private boolean mSemanal;
    @JsonProperty("diario")
    private boolean mDiario;

    public Programacion() {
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
