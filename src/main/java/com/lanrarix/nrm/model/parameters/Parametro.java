/*
 * Top-level settings object read from JSON: it carries an integer "version" and one nested object
 * per feature key, each parsed into its own class in this package, while "publicidad" arrives as a
 * plain string. Unknown keys are skipped, and each nested field stays null when its key is absent,
 * so a partial document still parses.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Parametro {
    /**
     * Starts at -1 so that a document without "version" can be told apart from one that sends 0;
     * Jackson replaces it only when the key is present.
     */
    @JsonProperty("version")
    private int mVersion = -1;

    /**
     * Holds a Marquesina, which in turn nests MarquesinaIzquierda and MarquesinaDerecha.
     */
    @JsonProperty("marquesina")
    private Marquesina mMarquesina;
    @JsonProperty("playlist")
    private Playlist mPlaylist;
    @JsonProperty("programacion")
    private Programacion mProgramacion;
    @JsonProperty("promocion")
    private Promocion mPromocion;
    @JsonProperty("bloqueMusical")
    private BloqueMusical mBloqueMusical;
    @JsonProperty("topTen")
    private TopTen mTopTen;
    @JsonProperty("lanzamientos")
    private Lanzamientos mLanzamientos;
    /**
     * Unlike the other feature keys, "publicidad" is held as a String, not as the Publicidad class
     * in this package.
     */
    @JsonProperty("publicidad")
    private String mPublicidad;
    @JsonProperty("encuesta")
    private Encuesta mEncuesta;
    @JsonProperty("duelo")
    private Duelo mDuelo;

    public Parametro() {
    }

    /**
     * Returns -1 when no version was read and setVersion was never called.
     */
    public int getVersion() {
        return mVersion;
    }

    public void setVersion(int version) {
        mVersion = version;
    }

    public Marquesina getMarquesina() {
        return mMarquesina;
    }

    public void setMarquesina(Marquesina marquesina) {
        mMarquesina = marquesina;
    }

    public Playlist getPlaylist() {
        return mPlaylist;
    }

    public void setPlaylist(Playlist playlist) {
        mPlaylist = playlist;
    }

    public Programacion getProgramacion() {
        return mProgramacion;
    }

    public void setProgramacion(Programacion programacion) {
        mProgramacion = programacion;
    }

    public Promocion getPromocion() {
        return mPromocion;
    }

    public void setPromocion(Promocion promocion) {
        mPromocion = promocion;
    }

    public BloqueMusical getBloqueMusical() {
        return mBloqueMusical;
    }

    public void setBloqueMusical(BloqueMusical bloqueMusical) {
        mBloqueMusical = bloqueMusical;
    }

    public TopTen getTopTen() {
        return mTopTen;
    }

    public void setTopTen(TopTen topTen) {
        mTopTen = topTen;
    }

    public Lanzamientos getLanzamientos() {
        return mLanzamientos;
    }

    public void setLanzamientos(Lanzamientos lanzamientos) {
        mLanzamientos = lanzamientos;
    }

    public String getPublicidad() {
        return mPublicidad;
    }

    public void setPublicidad(String publicidad) {
        mPublicidad = publicidad;
    }

    public Encuesta getEncuesta() {
        return mEncuesta;
    }

    public void setEncuesta(Encuesta encuesta) {
        mEncuesta = encuesta;
    }

    public Duelo getDuelo() {
        return mDuelo;
    }

    public void setDuelo(Duelo duelo) {
        mDuelo = duelo;
    }
}
