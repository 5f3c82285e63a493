/*
 * Holds one viral-content entry read from JSON, adding link, text, YouTube video, video, audio and
 * category strings to the fields it inherits from DrupalItem. Jackson maps the fields by their
 * JsonProperty keys and ignores unknown keys. It is also Parcelable, so it can be passed between
 * Android components. Its parcel constructor and writeToParcel must keep the same field order
 * after the superclass part.
 */
package com.lanrarix.nrm.loviral;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.DrupalItem;

@JsonIgnoreProperties(ignoreUnknown = true)
public class LoViral extends DrupalItem {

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

    public LoViral() {
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        this.mLink = link;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        this.mTexto = texto;
    }

    public String getYouTube() {
        return mYouTube;
    }

    public void setYouTube(String youTube) {
        this.mYouTube = youTube;
    }

    public String getVideo() {
        return mVideo;
    }

    public void setVideo(String video) {
        this.mVideo = video;
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String audio) {
        this.mAudio = audio;
    }

    /**
     * Overrides DrupalItem's category accessors so the value lives in this class's own field,
     * filled from the "categoria" key.
     */
    @Override
    public String getCategoria() {
        return mCategoria;
    }

    @Override
    public void setCategoria(String categoria) {
        this.mCategoria = categoria;
    }

    /**
     * Reads the DrupalItem part first and then the six strings, in exactly the order writeToParcel
     * writes them. Changing one order without the other would shift every value into the wrong
     * field.
     */
    protected LoViral(Parcel in) {
        super(in);
        mLink = in.readString();
        mTexto = in.readString();
        mYouTube = in.readString();
        mVideo = in.readString();
        mAudio = in.readString();
        mCategoria = in.readString();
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

    /**
     * Android uses CREATOR to rebuild LoViral instances and arrays from a parcel. Parcelable types
     * need it.
     */
    public static final Parcelable.Creator<LoViral> CREATOR = new Parcelable.Creator<LoViral>() {
        @Override
        public LoViral createFromParcel(Parcel in) {
            return new LoViral(in);
        }

        @Override
        public LoViral[] newArray(int size) {
            return new LoViral[size];
        }
    };
}
