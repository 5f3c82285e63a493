/*
 * Holds one JSON entry of three values: strings under "seccion" and "value" and a flag under
 * "activo".
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MosaicTitle {

    /**
     * The key "seccion" fills mSection, so getSection and setSection follow the field name, not
     * the key.
     */
    @JsonProperty("seccion")
    private String mSection;
    @JsonProperty("value")
    private String mValue;
    /**
     * A missing "activo" key leaves false; missing strings stay null.
     */
    @JsonProperty("activo")
    private boolean mActivo;

    public MosaicTitle() {
    }

    public String getSection() {
        return mSection;
    }

    public void setSection(String section) {
        mSection = section;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        mValue = value;
    }

    public boolean isActivo() {
        return mActivo;
    }

    public void setActivo(boolean activo) {
        mActivo = activo;
    }
}
