/*
 * Holds one news item bound from the JSON keys for link, text, YouTube video, video, audio and
 * category, and passes it between components as a Parcelable. writeToParcel writes the parent's
 * data and then six strings, and the Parcel constructor reads them back in that exact order, so a
 * new field must be added at the same position in both. Every setter stores its value unchanged,
 * with no trimming, space encoding or null replacement, unlike the link setters in Event, Galeria
 * and MosaicItem.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class New extends DrupalItem {

    @JsonProperty("link")
    private String mLink;

    @JsonProperty("texto")
    private String mTexto;

    @JsonProperty("video_youtube")
    private String mYouTube;

    @JsonProperty("video")
    private String mVideo;

    @JsonProperty("audio")
    private String mAudio;

    @JsonProperty("categoria")
    private String mCategoria;

    public New() {
        super();
    }

    /**
     * super(in) consumes the parent's part first, so the six reads after it line up with the
     * writes that follow super.writeToParcel.
     */
    protected New(Parcel in) {
        super(in);

        mLink = in.readString();
        mTexto = in.readString();
        mYouTube = in.readString();
        mVideo = in.readString();
        mAudio = in.readString();
        mCategoria = in.readString();
    }

    /**
     * Lets Android rebuild New objects from a parcel; newArray returns an array of nulls.
     */
    public static final Parcelable.Creator<New> CREATOR = new Parcelable.Creator<New>() {
        @Override
        public New createFromParcel(Parcel in) {
            return new New(in);
        }

        @Override
        public New[] newArray(int size) {
            return new New[size];
        }
    };

    public String getLink() {
        return mLink;
    }

    /**
     * Stored raw, so spaces are not encoded as %20 the way the other link setters do it.
     */
    public void setLink(String link) {
        mLink = link;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        mTexto = texto;
    }

    public String getYouTube() {
        return mYouTube;
    }

    public void setYouTube(String youTube) {
        mYouTube = youTube;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        mVideo = video;
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String audio) {
        mAudio = audio;
    }

    @Override
    public String getCategoria() {
        return mCategoria;
    }

    @Override
    public void setCategoria(String categoria) {
        this.mCategoria = categoria;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLink);
        dest.writeString(mTexto);
        dest.writeString(mYouTube);
        dest.writeString(mVideo);
        dest.writeString(mAudio);
        dest.writeString(mCategoria);
    }
}
