/*
 * Maps a video entry from JSON and passes it between Android components as a Parcelable. JSON
 * values arrive through the annotated setters rather than the fields: artista and texto turn null
 * into an empty string, while link, video and video_youtube go through getEncodedString before
 * they are stored. Parcel reads and writes follow the same order after the DrupalItem fields, so
 * both must change together.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Video extends DrupalItem {

    private String mArtista;

    private String mLink;

    private String mTexto;

    private String mVideo;

    private String mVideoYoutube;

    public Video() {
        super();
    }

    /**
     * Private, so only code in this class such as CREATOR builds instances from a Parcel. It reads
     * the parent fields first, then the five strings in the order writeToParcel wrote them.
     */
    private Video(Parcel in) {
        super(in);
        mArtista = in.readString();
        mLink = in.readString();
        mTexto = in.readString();
        mVideo = in.readString();
        mVideoYoutube = in.readString();
    }

    @JsonProperty("artista")
    public void setArtista(String artista) {
        this.mArtista = artista != null ? artista : "";
    }

    public String getArtista() {
        return mArtista;
    }

    @JsonProperty("link")
    public void setLink(String link) {
        this.mLink = getEncodedString(link);
    }

    public String getLink() {
        return mLink;
    }

    @JsonProperty("texto")
    public void setTexto(String texto) {
        this.mTexto = texto != null ? texto : "";
    }

    public String getTexto() {
        return mTexto;
    }

    @JsonProperty("video")
    public void setVideo(String video) {
        this.mVideo = getEncodedString(video);
    }

    public String getVideo() {
        return mVideo;
    }

    @JsonProperty("video_youtube")
    public void setVideoYoutube(String videoYoutube) {
        this.mVideoYoutube = getEncodedString(videoYoutube);
    }

    public String getVideoYoutube() {
        return mVideoYoutube;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mArtista);
        dest.writeString(mLink);
        dest.writeString(mTexto);
        dest.writeString(mVideo);
        dest.writeString(mVideoYoutube);
    }

    /**
     * Parcelable requires this field; createFromParcel calls the private Parcel constructor.
     */
    public final static Parcelable.Creator<Video> CREATOR = new Parcelable.Creator<Video>() {
        public Video createFromParcel(Parcel in) {
            return new Video(in);
        }

        public Video[] newArray(int size) {
            return new Video[size];
        }
    };
}
