/*
 * Binds three color values from the JSON keys "colorPrimario", "colorSecundario" and
 * "colorTerciario" into strings that the getters and setters store and return unchanged; other
 * keys are ignored.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MaterialDesignCustom {

    /**
     * Each value is kept as raw text and nothing here checks its format, so callers that turn it
     * into a color must handle null or malformed text.
     */
    @JsonProperty("colorPrimario")
    private String mColorPrimario;

    @JsonProperty("colorSecundario")
    private String mColorSecundario;

    @JsonProperty("colorTerciario")
    private String mColorTerciario;

    public String getColorPrimario() {
        return mColorPrimario;
    }

    public void setColorPrimario(String colorPrimario) {
        mColorPrimario = colorPrimario;
    }

    public String getColorSecundario() {
        return mColorSecundario;
    }

    public void setColorSecundario(String colorSecundario) {
        mColorSecundario = colorSecundario;
    }

    public String getColorTerciario() {
        return mColorTerciario;
    }

    public void setColorTerciario(String colorTerciario) {
        mColorTerciario = colorTerciario;
    }
}
