/*
 * Maps toolbar settings from JSON: three colors and a title kept as strings, plus a logo flag. The
 * color strings are stored as received and are not parsed or checked here, so callers that turn
 * them into colors have to handle null or malformed values.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Toolbar {

    @JsonProperty("colorOscuro")
    private String mColorOscuro;

    /**
     * Read from the JSON key "colorClar" and kept as a plain string.
     */
    @JsonProperty("colorClar")
    private String mColorClaro;

    @JsonProperty("colorTexto")
    private String mColorTexto;

    /**
     * A missing "logo" key leaves this false, the boolean default.
     */
    @JsonProperty("logo")
    private boolean mLogo;

    @JsonProperty("titulo")
    private String mTitulo;

    public Toolbar() {

    }

    public String getColorOscuro() {
        return mColorOscuro;
    }

    public void setColorOscuro(String colorOscuro) {
        this.mColorOscuro = colorOscuro;
    }

    public String getColorClaro() {
        return mColorClaro;
    }

    public void setColorClaro(String colorClaro) {
        this.mColorClaro = colorClaro;
    }

    public String getColorTexto() {
        return mColorTexto;
    }

    public void setColorTexto(String colorTexto) {
        this.mColorTexto = colorTexto;
    }

    public boolean isLogo() {
        return mLogo;
    }

    public void setLogo(boolean logo) {
        this.mLogo = logo;
    }

    public String getTitulo() {
        return mTitulo;
    }

    public void setTitulo(String titulo) {
        this.mTitulo = titulo;
    }
}
