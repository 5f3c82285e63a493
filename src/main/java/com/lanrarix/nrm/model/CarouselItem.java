/*
 * Carousel entry read from JSON with a link, text, YouTube video, video URL and category, and it
 * can be passed through a Parcel. The setters normalize input: URLs are trimmed with spaces turned
 * into "%20", text is trimmed, and null or empty input becomes "". The category is lowercased, and
 * the YouTube value is stored as given.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class CarouselItem extends DrupalItem {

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

    public CarouselItem() {
    }

    public String getUrl() {
        return mUrl;
    }

    public void setUrl(String url) {
        if (url != null && !url.isEmpty()) {
            this.mUrl = url.trim().replace(" ", "%20");
        } else {
            this.mUrl = "";
        }
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        if (texto != null && !texto.isEmpty()) {
            this.mTexto = texto.trim();
        } else {
            this.mTexto = "";
        }
    }

    public String getUrlVideoYoutube() {
        return mUrlVideoYoutube;
    }

    public void setUrlVideoYoutube(String urlVideoYoutube) {
        this.mUrlVideoYoutube = urlVideoYoutube;
    }

    public String getUrlVideo() {
        return mUrlVideo;
    }

    public void setUrlVideo(String urlVideo) {
        if (urlVideo != null && !urlVideo.isEmpty()) {
            this.mUrlVideo = urlVideo.trim().replace(" ", "%20");
        } else {
            this.mUrlVideo = "";
        }
    }

    @Override
    public String getCategoria() {
        return categoria;
    }

    @Override
    public void setCategoria(String categoria) {
        // Only null becomes "": an empty string is kept as is. toLowerCase() uses the default
        // locale, so "Noticias" becomes "noticias".
        if (categoria != null) {
            this.categoria = categoria.toLowerCase();
        } else {
            this.categoria = "";
        }
    }

    /**
     * Reads the superclass part and then the five strings in the order writeToParcel writes them;
     * the two must change together.
     */
    protected CarouselItem(Parcel in) {
        super(in);
        mUrl = in.readString();
        mTexto = in.readString();
        mUrlVideoYoutube = in.readString();
        mUrlVideo = in.readString();
        categoria = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mUrl);
        dest.writeString(mTexto);
        dest.writeString(mUrlVideoYoutube);
        dest.writeString(mUrlVideo);
        dest.writeString(categoria);
    }

    public static final Parcelable.Creator<CarouselItem> CREATOR = new Parcelable.Creator<CarouselItem>() {
        @Override
        public CarouselItem createFromParcel(Parcel in) {
            return new CarouselItem(in);
        }

        @Override
        public CarouselItem[] newArray(int size) {
            return new CarouselItem[size];
        }
    };
}
