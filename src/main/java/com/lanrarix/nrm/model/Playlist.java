/*
 * Maps one playlist entry from JSON onto a DrupalItem subclass, binding each Spanish key to a
 * String field through its @JsonProperty annotation. Values are stored and returned as received,
 * with no parsing of times or durations, and a key missing from the JSON leaves its field null.
 * Unknown keys are ignored, so extra fields in the reply do not fail deserialization.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Playlist extends DrupalItem {

    @JsonProperty("hora")
    private String mHora;

    /**
     * Bound to a separate key from hora, so the two values are stored apart and neither is derived
     * from the other.
     */
    @JsonProperty("hora_real")
    private String mHoraReal;

    @JsonProperty("tiempo")
    private String mTiempo;

    @JsonProperty("cancion")
    private String mCancion;

    @JsonProperty("artista")
    private String mArtista;

    @JsonProperty("artista2")
    private String mArtista2;

    @JsonProperty("selector")
    private String mSelector;

    public String getHora() {
        return mHora;
    }

    public void setHora(String hora) {
        this.mHora = hora;
    }

    public String getHoraReal() {
        return mHoraReal;
    }

    public void setHoraReal(String horaReal) {
        this.mHoraReal = horaReal;
    }

    public String getTiempo() {
        return mTiempo;
    }

    public void setTiempo(String tiempo) {
        this.mTiempo = tiempo;
    }

    public String getCancion() {
        return mCancion;
    }

    public void setCancion(String cancion) {
        this.mCancion = cancion;
    }

    public String getArtista() {
        return mArtista;
    }

    public void setArtista(String artista) {
        this.mArtista = artista;
    }

    public String getArtista2() {
        return mArtista2;
    }

    public void setArtista2(String artista2) {
        this.mArtista2 = artista2;
    }

    public String getSelector() {
        return mSelector;
    }

    public void setSelector(String selector) {
        this.mSelector = selector;
    }

}
