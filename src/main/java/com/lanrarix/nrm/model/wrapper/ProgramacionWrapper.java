package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.Programacion;

import java.util.ArrayList;

/**
 * The programs of one day; the server sends one wrapper per day, Monday first.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ProgramacionWrapper {

    /**
     * Kept in the array's order; an absent "contenido" key leaves it null.
     */
    @JsonProperty("contenido")
    private ArrayList<Programacion> mContenido;

    public ArrayList<Programacion> getContenido() {
        return mContenido;
    }
}
