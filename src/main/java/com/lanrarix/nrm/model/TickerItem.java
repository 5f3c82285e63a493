/*
 * Maps a ticker message from JSON, reading the sender from the key "nombre" and the text from
 * "mensaje", or builds one directly from three strings.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TickerItem extends DrupalItem {

    @JsonProperty("nombre")
    private String mUsuario;

    /**
     * Has no JSON annotation, unlike the other two fields; it is set through the three-argument
     * constructor or setTiempo.
     */
    private String mTiempo;

    @JsonProperty("mensaje")
    private String mMensaje;

    public TickerItem() {
        super();
    }

    /**
     * Sets the three fields directly, while the parent fields keep what DrupalItem's no-argument
     * constructor gives them through the implicit super call.
     */
    public TickerItem(String usuario, String tiempo, String mensaje) {
        this.mUsuario = usuario;
        this.mTiempo = tiempo;
        this.mMensaje = mensaje;
    }

    public String getUsuario() {
        return mUsuario;
    }

    public void setUsuario(String usuario) {
        this.mUsuario = usuario;
    }

    public String getTiempo() {
        return mTiempo;
    }

    public void setTiempo(String tiempo) {
        this.mTiempo = tiempo;
    }

    public String getMensaje() {
        return mMensaje;
    }

    public void setMensaje(String mensaje) {
        this.mMensaje = mensaje;
    }
}
