/*
 * Holds one integer read from the JSON key "minuto"; unknown keys are skipped, and a missing key
 * leaves the value at 0.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Duelo {
    @JsonProperty("minuto")
    private int mMinutos;

    public Duelo() {
    }

    public int getMinutos() {
        return mMinutos;
    }

    public void setMinutos(int minutos) {
        mMinutos = minutos;
    }
}
