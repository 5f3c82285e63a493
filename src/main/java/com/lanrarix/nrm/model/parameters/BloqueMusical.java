/*
 * Holds one settings block read from JSON: an integer under "minuto" and two flags under
 * "porcentaje" and "voto", each kept in a field whose name differs from its key.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Keys this class does not declare are skipped rather than making the parse fail.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BloqueMusical {
    /**
     * A missing "minuto" key leaves 0, and missing flag keys leave false.
     */
    @JsonProperty("minuto")
    private int mMinutos;
    @JsonProperty("porcentaje")
    private boolean mHasPorcentaje;
    @JsonProperty("voto")
    private boolean mHasVoto;

    public BloqueMusical() {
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
