/*
 * Models an interview with audio, video, YouTube, text and link fields read from JSON on top of
 * DrupalItem's fields. The audio and video getters clean and space-encode their values when read;
 * the other getters return raw values. It is parcelable with the parent fields first.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Entrevista extends DrupalItem {

    @JsonProperty("audio")
    private String mAudio;

    @JsonProperty("video")
    private String mVideo;

    @JsonProperty("video_youtube")
    private String mVideoYoutube;

    @JsonProperty("texto")
    private String mTexto;

    @JsonProperty("link")
    private String mLink;

    /**
     * Null or empty becomes "", otherwise the value is trimmed and spaces become %20, with the
     * result stored back. For example, "a b.mp3" gives "a%20b.mp3". Because it writes the field, a
     * later writeToParcel sends the cleaned value.
     */
    public String getAudio() {
        if (mAudio == null || mAudio.isEmpty())
            mAudio = "";
        else
            mAudio = mAudio.trim().replace(" ", "%20");
        return mAudio;
    }

    public void setAudio(String audio) {
        mAudio = audio;
    }

    public String getVideo() {
        if (mVideo == null || mVideo.isEmpty())
            mVideo = "";
        else
            mVideo = mVideo.trim().replace(" ", "%20");
        return mVideo;
    }

    public void setVideo(String video) {
        mVideo = video;
    }

    public String getVideoYoutube() {
        return mVideoYoutube;
    }

    public void setVideoYoutube(String videoYoutube) {
        mVideoYoutube = videoYoutube;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        mTexto = texto;
    }

    /**
     * Returned raw, unlike getLink in ColaboradorContenido, which trims and encodes.
     */
    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public Entrevista() {
    }

    /**
     * Reads in the exact order writeToParcel writes: parent fields, then audio, video,
     * videoYoutube, texto, link.
     */
    protected Entrevista(Parcel in) {
        super(in);
        mAudio = in.readString();
        mVideo = in.readString();
        mVideoYoutube = in.readString();
        mTexto = in.readString();
        mLink = in.readString();
    }

    public static final Creator<Entrevista> CREATOR= new Creator<Entrevista>() {
        @Override
        public Entrevista createFromParcel(Parcel in) {
            return new Entrevista(in);
        }

        @Override
        public Entrevista[] newArray(int size) {
            return new Entrevista[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mAudio);
        dest.writeString(mVideo);
        dest.writeString(mVideoYoutube);
        dest.writeString(mTexto);
        dest.writeString(mLink);
    }
}
