package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.Colaborador;

import java.util.ArrayList;

/**
 * One category of colaboradores: the tab title and its colaboradores. A missing key leaves its
 * field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ColaboradoresWrapper {

    @JsonProperty("categoria")
    private String mCategoria;

    /**
     * An empty JSON array gives an empty list; only a missing or null key gives null.
     */
    @JsonProperty("colaboradores")
    private ArrayList<Colaborador> mColaboradores;

    public String getCategoria() {
        return mCategoria;
    }

    public ArrayList<Colaborador> getColaboradores() {
        return mColaboradores;
    }
}
