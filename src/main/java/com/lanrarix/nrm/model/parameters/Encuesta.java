/*
 * Holds one integer from the JSON key "minuto"; any other key is ignored, and when "minuto" is
 * absent the value stays 0.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Encuesta {
    @JsonProperty("minuto")
    private int mMinutos;

    public Encuesta() {
    }

    public int getMinutos() {
        return mMinutos;
    }

    public void setMinutos(int minutos) {
        mMinutos = minutos;
    }
}
