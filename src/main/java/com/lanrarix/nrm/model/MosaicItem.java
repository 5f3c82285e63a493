/*
 * Holds one mosaic tile bound from JSON: a link, text, a YouTube URL, a direct video URL and a
 * category. It passes between components as a Parcelable, with writeToParcel writing the parent's
 * data and then five strings that the Parcel constructor reads back in that order. The default
 * constructor sets title, text and image to "" and the category to "dummy", so these are non-null
 * even when the JSON lacks them. The URL setters trim and then encode spaces as %20, and
 * setCategoria lowercases its input.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MosaicItem extends DrupalItem {

    @JsonProperty("link")
    private String mUrl;

    @JsonProperty("texto")
    private String mTexto;

    @JsonProperty("video_youtube")
    private String mUrlVideoYoutube;

    @JsonProperty("video")
    private String mUrlVideo;
    
    @JsonProperty("categoria")
    private String categoria;

    /**
     * mTitle and mImage are inherited fields. These defaults apply only to objects built through
     * this constructor, not to ones read from a parcel.
     */
    public MosaicItem() {
        super();

        mTitle = "";
        mTexto = "";
        mImage = "";
        categoria = "dummy";
    }

    protected MosaicItem(Parcel in) {
        super(in);

        mUrl = in.readString();
        mTexto = in.readString();
        mUrlVideoYoutube = in.readString();
        mUrlVideo = in.readString();
        categoria = in.readString();

    }

    public static final Parcelable.Creator<MosaicItem> CREATOR = new Parcelable.Creator<MosaicItem>() {
        @Override
        public MosaicItem createFromParcel(Parcel in) {
            return new MosaicItem(in);
        }

        @Override
        public MosaicItem[] newArray(int size) {
            return new MosaicItem[size];
        }
    };

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        if (url == null || url.isEmpty())
            mUrl = "";
        else 
            mUrl = url.trim().replace(" ", "%20");
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        if (texto == null || texto.isEmpty())
            mTexto = "";
        else
            mTexto = texto.trim();
    }

    public String getUrlVideoYoutube() {
        return mUrlVideoYoutube;
    }

    /**
     * Stored as given, unlike setUrl and setUrlVideo, so spaces and surrounding whitespace are
     * kept.
     */
    public void setUrlVideoYoutube(String urlVideoYoutube) {
        mUrlVideoYoutube = urlVideoYoutube;
    }

    public String getUrlVideo() {
        return mUrlVideo;
    }

    public void setUrlVideo(String urlVideo) {

        if (urlVideo == null || urlVideo.isEmpty())
            mUrlVideo = "";
        else
            mUrlVideo = urlVideo.trim().replace(" ", "%20");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String getCategoria() {
        return categoria;
    }

    /**
     * Example: "Video " becomes "video ", lowercased with the default locale and not trimmed. Null
     * becomes "", which replaces the "dummy" default.
     */
    @Override
    public void setCategoria(String categoria) {
        if (categoria != null) {
            this.categoria = categoria.toLowerCase();
        } else {
            this.categoria = "";
        }
    }

    /**
     * Parent data goes first, then the five strings in the order the Parcel constructor expects.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {

        super.writeToParcel(dest, flags);

        dest.writeString(mUrl);
        dest.writeString(mTexto);
        dest.writeString(mUrlVideoYoutube);
        dest.writeString(mUrlVideo);
        dest.writeString(categoria);
    }
}
