/*
 * Holds four flags and two strings from one JSON object; the flags "texto" and "hashTag" each sit
 * beside a string key with a leading "c", namely "cTexto" and "cHashTag".
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarquesinaIzquierda {
    /**
     * Each flag is set on its own; the class enforces no single choice among "nada", "texto",
     * "clima" and "hashTag".
     */
    @JsonProperty("nada")
    private boolean mNada;
    @JsonProperty("texto")
    private boolean mTexto;
    /**
     * The strings stay null when their key is missing, even if the paired flag is true, so readers
     * of getCTexto and getCHashTag must allow for null.
     */
    @JsonProperty("cTexto")
    private String mCTexto;
    @JsonProperty("clima")
    private boolean mClima;
    @JsonProperty("hashTag")
    private boolean mHashTag;
    @JsonProperty("cHashTag")
    private String mCHashTag;

    public MarquesinaIzquierda() {
    }

    public boolean isNada() {
        return mNada;
    }

    public void setNada(boolean nada) {
        mNada = nada;
    }

    public boolean isTexto() {
        return mTexto;
    }

    public void setTexto(boolean texto) {
        mTexto = texto;
    }

    public String getCTexto() {
        return mCTexto;
    }

    public void setCTexto(String CTexto) {
        mCTexto = CTexto;
    }

    public boolean isClima() {
        return mClima;
    }

    public void setClima(boolean clima) {
        mClima = clima;
    }

    public boolean isHashTag() {
        return mHashTag;
    }

    public void setHashTag(boolean hashTag) {
        mHashTag = hashTag;
    }

    public String getCHashTag() {
        return mCHashTag;
    }

    public void setCHashTag(String CHashTag) {
        mCHashTag = CHashTag;
    }
}
