/*
 * One answer of that poll: its text from the key "respuesta" and a prize from the key "premio",
 * set through annotated setters, plus DrupalItem's common fields.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EncuestaSalsaRespuesta extends DrupalItem {

    private String mRespuesta;
    private String mPremio;

    public String getRespuesta() {
        return mRespuesta;
    }

    @JsonProperty("respuesta")
    public void setRespuesta(String respuesta) {
        mRespuesta = respuesta;
    }

    public String getPremio() {
        return mPremio;
    }

    @JsonProperty("premio")
    public void setPremio(String premio) {
        mPremio = premio;
    }
}
