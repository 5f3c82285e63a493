/*
 * Holds one block read from JSON with the same shape as BloqueMusical and Lanzamientos: an integer
 * under "minuto" and the flags "porcentaje" and "voto".
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopTen {
    /**
     * Absent keys leave 0 for the minutes and false for the flags; keys not declared here are
     * skipped.
     */
    @JsonProperty("minuto")
    private int mMinutos;
    @JsonProperty("porcentaje")
    private boolean mHasPorcentaje;
    @JsonProperty("voto")
    private boolean mHasVoto;

    public TopTen() {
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
