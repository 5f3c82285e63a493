package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

/**
 * Date of the last update ("fecha" in Response). Nothing reads its content, so no keys are mapped;
 * it binds from a JSON object.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UltimaActualizacion {

    /**
     * Jackson builds it through this constructor and drops every key of the object.
     */
    public UltimaActualizacion() {
    }
}
