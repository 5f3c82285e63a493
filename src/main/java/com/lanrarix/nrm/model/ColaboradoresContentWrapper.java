/*
 * Top-level JSON response that pairs one collaborator (key "colaborador") with the list of their
 * content entries (key "contenido"). Either field stays null when its key is missing from the
 * JSON.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ColaboradoresContentWrapper {

    @JsonProperty("colaborador")
    private Colaborador mColaborador;

    @JsonProperty("contenido")
    private ArrayList<ColaboradorContenido> mColaboradorContenidos;

    public Colaborador getColaborador() {
        return mColaborador;
    }

    public void setColaborador(Colaborador colaborador) {
        mColaborador = colaborador;
    }

    public ArrayList<ColaboradorContenido> getColaboradorContenidos() {
        return mColaboradorContenidos;
    }

    public void setColaboradorContenidos(ArrayList<ColaboradorContenido> colaboradorContenidos) {
        mColaboradorContenidos = colaboradorContenidos;
    }
}
