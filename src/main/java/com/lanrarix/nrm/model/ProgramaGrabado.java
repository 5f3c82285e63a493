/*
 * Maps a recorded-program entry from JSON onto a DrupalItem subclass, keeping time, host and text
 * as raw strings; a missing key leaves its field null.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgramaGrabado extends DrupalItem {

    @JsonProperty("hora")
    private String mHora;

    @JsonProperty("personalidad")
    private String mPersonalidad;

    @JsonProperty("texto")
    private String mTexto;

    /**
     * The singular key "imagen" is read as a JSON array of strings. getImagenes returns this same
     * list, so changes a caller makes to it show up in this object.
     */
    @JsonProperty("imagen")
    private ArrayList<String> mImagenes;

    public String getHora() {
        return mHora;
    }

    public void setHora(String hora) {
        this.mHora = hora;
    }

    public String getPersonalidad() {
        return mPersonalidad;
    }

    public void setPersonalidad(String personalidad) {
        this.mPersonalidad = personalidad;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        this.mTexto = texto;
    }

    public ArrayList<String> getImagenes() {
        return mImagenes;
    }

    public void setImagenes(ArrayList<String> imagenes) {
        this.mImagenes = imagenes;
    }
}
