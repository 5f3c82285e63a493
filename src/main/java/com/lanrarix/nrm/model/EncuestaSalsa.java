/*
 * Another poll shape: a question (key "pregunta") with answers parsed as EncuestaSalsaRespuesta,
 * which carry an answer text and a prize instead of vote totals.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EncuestaSalsa {

    @JsonProperty("pregunta")
    private String mPregunta;

    @JsonProperty("respuestas")
    private ArrayList<EncuestaSalsaRespuesta> mRespuestas;

    public String getPregunta() {
        return mPregunta;
    }

    public void setPregunta(String pregunta) {
        mPregunta = pregunta;
    }

    public ArrayList<EncuestaSalsaRespuesta> getRespuestas() {
        return mRespuestas;
    }

    public void setRespuestas(ArrayList<EncuestaSalsaRespuesta> respuestas) {
        mRespuestas = respuestas;
    }
}
