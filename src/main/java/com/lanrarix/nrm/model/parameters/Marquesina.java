/*
 * Groups two nested JSON objects, "izquierdo" and "derecho", into MarquesinaIzquierda and
 * MarquesinaDerecha, so one parse fills the whole tree.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Marquesina {
    /**
     * Either side stays null when its key is absent, so callers must check for null before reading
     * its flags.
     */
    @JsonProperty("izquierdo")
    private MarquesinaIzquierda mIzquierdo;
    @JsonProperty("derecho")
    private MarquesinaDerecha mDerecho;

    public Marquesina() {
    }

    public MarquesinaIzquierda getIzquierdo() {
        return mIzquierdo;
    }

    public void setIzquierdo(MarquesinaIzquierda izquierdo) {
        mIzquierdo = izquierdo;
    }

    public MarquesinaDerecha getDerecho() {
        return mDerecho;
    }

    public void setDerecho(MarquesinaDerecha derecho) {
        mDerecho = derecho;
    }
}
