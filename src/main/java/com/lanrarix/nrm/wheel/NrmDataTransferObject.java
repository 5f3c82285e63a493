/*
 * Holds one news item as Gson reads it from JSON. Each field's @SerializedName gives the JSON key
 * that fills it, so renaming a Java field keeps the mapping but changing a key string does not.
 * Every value stays a String, including the id and the created and changed stamps, so no parsing
 * or format check happens here. A key absent from the JSON leaves its field null.
 */
package com.lanrarix.nrm.wheel;

import com.google.gson.annotations.SerializedName;

public class NrmDataTransferObject {

    @SerializedName("nid")
    private String mNid;
    @SerializedName("created")
    private String mCreated;
    @SerializedName("changed")
    private String mChanged;
    @SerializedName("title")
    private String mTitle;
    @SerializedName("imagen")
    private String mImage;
    @SerializedName("link")
    private String mLink;
    @SerializedName("texto")
    private String mTexto;
    /**
     * The two video keys are separate fields, so either, both or neither may be filled.
     */
    @SerializedName("video_youtube")
    private String mVideoYoutube;
    @SerializedName("video")
    private String mVideo;
    @SerializedName("categoria")
    private String mCategoria;
    @SerializedName("seccion")
    private String mSeccion;

    public String getNid() {
        return mNid;
    }

    /**
     * The setters only assign, and Gson fills the fields by reflection rather than through them.
     */
    public void setNid(String nid) {
        mNid = nid;
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String created) {
        mCreated = created;
    }

    public String getChanged() {
        return mChanged;
    }

    public void setChanged(String changed) {
        mChanged = changed;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public String getImage() {
        return mImage;
    }

    public void setImage(String image) {
        mImage = image;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        mTexto = texto;
    }

    public String getVideoYoutube() {
        return mVideoYoutube;
    }

    public void setVideoYoutube(String videoYoutube) {
        mVideoYoutube = videoYoutube;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        mVideo = video;
    }

    public String getCategoria() {
        return mCategoria;
    }

    public void setCategoria(String categoria) {
        mCategoria = categoria;
    }

    public String getSeccion() {
        return mSeccion;
    }

    public void setSeccion(String seccion) {
        mSeccion = seccion;
    }
}
