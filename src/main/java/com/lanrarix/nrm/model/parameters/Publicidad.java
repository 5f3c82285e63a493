/*
 * Holds a version number and a set of string values read from JSON keys that all start with "s",
 * each bound to a field named differently from its key. Unknown keys are skipped and a missing key
 * leaves its string null, so any getter may return null. The accessors follow the field names, so
 * code that maps values back to the JSON must go by the keys in the annotations.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Publicidad {
    /**
     * Like the version in Parametro, starts at -1 so that an absent "version" key can be told
     * apart from a sent 0; a present key overwrites it.
     */
    @JsonProperty("version")
    private int mVersion = -1;

    /**
     * Key "sAudio" fills mControlReproduccion, which is read through getControlReproduccion.
     */
    @JsonProperty("sAudio")
    private String mControlReproduccion;
    /**
     * Key "sImagen" fills mImagenBanner, which is separate from mSplashBanner, bound to "sBanner".
     */
    @JsonProperty("sImagen")
    private String mImagenBanner;
    @JsonProperty("sColor")
    private String mColor;
    @JsonProperty("sEncuesta")
    private String mEncuesta;
    @JsonProperty("sAlarma")
    private String mAlarma;
    @JsonProperty("sEntrevista")
    private String mEntrevista;
    @JsonProperty("sProgramacion")
    private String mProgramacion;
    @JsonProperty("sColaborador")
    private String mColaborador;
    @JsonProperty("sEventos")
    private String mEventos;
    @JsonProperty("sDuelo")
    private String mDuelo;
    @JsonProperty("sBloque")
    private String mBloque;
    @JsonProperty("sEstacion")
    private String mEstacion;
    @JsonProperty("sLanzamientos")
    private String mLanzamientos;
    /**
     * "sTop" fills mTopTen, whose accessors are getTopTen and setTopTen.
     */
    @JsonProperty("sTop")
    private String mTopTen;
    @JsonProperty("sPodcast")
    private String mPodcast;
    @JsonProperty("sPlaylist")
    private String mPlaylist;
    /**
     * "sPantalla" and "sBanner" fill mSplashFull and mSplashBanner; their getters are named after
     * the fields, not the keys.
     */
    @JsonProperty("sPantalla")
    private String mSplashFull;
    @JsonProperty("sBanner")
    private String mSplashBanner;
    /**
     * "sMosaico" fills mMosaico; like the other strings here, it stays null when its key is
     * absent.
     */
    @JsonProperty("sMosaico")
    private String mMosaico;

    public Publicidad() {
    }


    /**
     * The accessors are declared in a different order from the fields, so look them up by name
     * rather than by position.
     */
    public String getSplashBanner() {
        return mSplashBanner;
    }

    public void setSplashBanner(String splashBanner) {
        mSplashBanner = splashBanner;
    }

    public String getSplashFull() {
        return mSplashFull;
    }

    public void setSplashFull(String splashFull) {
        mSplashFull = splashFull;
    }

    public String getMosaico() {
        return mMosaico;
    }

    public void setMosaico(String mosaico) {
        mMosaico = mosaico;
    }

    public String getControlReproduccion() {
        return mControlReproduccion;
    }

    public void setControlReproduccion(String controlReproduccion) {
        mControlReproduccion = controlReproduccion;
    }

    public String getEncuesta() {
        return mEncuesta;
    }

    public void setEncuesta(String encuesta) {
        mEncuesta = encuesta;
    }

    public String getProgramacion() {
        return mProgramacion;
    }

    public void setProgramacion(String programacion) {
        mProgramacion = programacion;
    }

    public String getEventos() {
        return mEventos;
    }

    public void setEventos(String eventos) {
        mEventos = eventos;
    }

    public String getDuelo() {
        return mDuelo;
    }

    public void setDuelo(String duelo) {
        mDuelo = duelo;
    }

    public String getBloque() {
        return mBloque;
    }

    public void setBloque(String bloque) {
        mBloque = bloque;
    }

    public String getEstacion() {
        return mEstacion;
    }

    public void setEstacion(String estacion) {
        mEstacion = estacion;
    }

    public String getLanzamientos() {
        return mLanzamientos;
    }

    public void setLanzamientos(String lanzamientos) {
        mLanzamientos = lanzamientos;
    }

    public String getTopTen() {
        return mTopTen;
    }

    public void setTopTen(String topTen) {
        mTopTen = topTen;
    }

    public String getPodcast() {
        return mPodcast;
    }

    public void setPodcast(String podcast) {
        mPodcast = podcast;
    }

    public String getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(String playlist) {
        mPlaylist = playlist;
    }

    public String getColor() {
        return mColor;
    }

    public void setColor(String color) {
        mColor = color;
    }

    public String getAlarma() {
        return mAlarma;
    }

    public void setAlarma(String alarma) {
        mAlarma = alarma;
    }

    public String getColaborador() {
        return mColaborador;
    }

    public void setColaborador(String colaborador) {
        mColaborador = colaborador;
    }

    public String getEntrevista() {
        return mEntrevista;
    }

    public void setEntrevista(String entrevista) {
        mEntrevista = entrevista;
    }

    /**
     * Returns -1 when the parsed document had no "version" key.
     */
    public int getVersion() {
        return mVersion;
    }

    /**
     * A call here replaces the -1 default, after which a check for -1 can no longer tell whether
     * the key was present.
     */
    public void setVersion(int version) {
        mVersion = version;
    }

    public String getImagenBanner() {
        return mImagenBanner;
    }

    public void setImagenBanner(String imagenBanner) {
        mImagenBanner = imagenBanner;
    }
}
