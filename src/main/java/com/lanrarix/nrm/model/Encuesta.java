/*
 * Poll as returned in JSON: a question text (key "pregunta") and its list of answers (key
 * "respuestas"), each answer parsed as an EncuestaRespuesta.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Encuesta {

    @JsonProperty("pregunta")
    private String mPregunta;

    @JsonProperty("respuestas")
    private ArrayList<EncuestaRespuesta> mRespuestas;

    public String getPregunta() {
        return mPregunta;
    }

    public void setPregunta(String pregunta) {
        mPregunta = pregunta;
    }

    public ArrayList<EncuestaRespuesta> getRespuestas() {
        return mRespuestas;
    }

    public void setRespuestas(ArrayList<EncuestaRespuesta> respuestas) {
        mRespuestas = respuestas;
    }
}
