/*
 * Wraps a server reply: a message, a success flag, a payload, an update date and extra count
 * fields. The payload sits in one of two places, data typed as Object or the dataHash map. The
 * list constructors fill data and give dataHash an empty map, while the map constructor fills
 * dataHash and sets data to an empty list, so the unused field is an empty container rather than
 * null.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.HashMap;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Response {

    private String mensaje;
    private boolean estatus;
    @JsonProperty("data")
    private Object data;
    @JsonProperty("fecha")
    private UltimaActualizacion fecha;
    private HashMap<String, ?> dataHash;
    private String registros;
    private String reg;
    private Error codigo;

    /**
     * Leaves data, dataHash and fecha null.
     */
    public Response(String mensaje, boolean estatus) {
        this.mensaje = mensaje;
        this.estatus = estatus;
    }

    public Response(String mensaje, boolean estatus, HashMap<String, ?> data) {
        this.mensaje = mensaje;
        this.estatus = estatus;
        this.dataHash = data;
        this.data = new ArrayList<>();
        this.fecha = new UltimaActualizacion();
    }

    public Response(String mensaje, boolean estatus, ArrayList<?> data, UltimaActualizacion fecha) {
        this.mensaje = mensaje;
        this.estatus = estatus;
        this.data = data;
        this.fecha = fecha;
        this.dataHash = new HashMap<>();
    }

    public Response(String mensaje, boolean estatus, ArrayList<?> data) {
        this.mensaje = mensaje;
        this.estatus = estatus;
        this.data = data;
        this.dataHash = new HashMap<>();
        this.fecha = new UltimaActualizacion();
    }

    /**
     * Leaves every field null or false until setters or deserialization fill them in.
     */
    public Response() {

    }

    public String getMensaje() {
        return mensaje;
    }

    public void setMensaje(String mensaje) {
        this.mensaje = mensaje;
    }

    public boolean isEstatus() {
        return estatus;
    }

    public void setEstatus(boolean estatus) {
        this.estatus = estatus;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public UltimaActualizacion getFecha() {
        return fecha;
    }

    public void setFecha(UltimaActualizacion fecha) {
        this.fecha = fecha;
    }

    public HashMap<String, ?> getDataHash() {
        return dataHash;
    }

    public void setDataHash(HashMap<String, ?> dataHash) {
        this.dataHash = dataHash;
    }

    public String getRegistros() {
        return registros;
    }

    public void setRegistros(String registros) {
        this.registros = registros;
    }

    public String getReg() {
        return reg;
    }

    public void setReg(String reg) {
        this.reg = reg;
    }

    public Error getCodigo() {
        return codigo;
    }

    public void setCodigo(Error codigo) {
        this.codigo = codigo;
    }
}
