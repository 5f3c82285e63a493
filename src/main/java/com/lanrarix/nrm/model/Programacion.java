/*
 * Maps a schedule entry from JSON onto a DrupalItem subclass, binding the keys hora, personalidad
 * and texto to String fields. Values are kept exactly as received, with no time parsing, and a
 * missing key leaves its field null.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Programacion extends DrupalItem {

    @JsonProperty("hora")
    private String mHora;

    @JsonProperty("personalidad")
    private String mPersonalidad;

    @JsonProperty("texto")
    private String mTexto;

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
}
