/*
 * Holds one block read from JSON with the same shape as BloqueMusical and TopTen: an integer under
 * "minuto" and the flags "porcentaje" and "voto".
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Lanzamientos {
    /**
     * Absent keys leave defaults, 0 for the minutes and false for both flags, and unknown keys are
     * skipped.
     */
    @JsonProperty("minuto")
    private int mMinutos;
    @JsonProperty("porcentaje")
    private boolean mHasPorcentaje;
    @JsonProperty("voto")
    private boolean mHasVoto;

    public Lanzamientos() {
    }

    public boolean isHasPorcentaje() {
        return mHasPorcentaje;
    }

    public void setHasPorcentaje(boolean hasPorcentaje) {
        mHasPorcentaje = hasPorcentaje;
    }

    public boolean isHasVoto() {
        return mHasVoto;
    }

    public void setHasVoto(boolean hasVoto) {
        mHasVoto = hasVoto;
    }

    public int getMinutos() {
        return mMinutos;
    }

    public void setMinutos(int minutos) {
        mMinutos = minutos;
    }
}
