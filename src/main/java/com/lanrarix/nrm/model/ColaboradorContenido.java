/*
 * Models one content entry of a collaborator: link, audio and video addresses, a YouTube value and
 * text, all read from JSON on top of DrupalItem's fields. Setters store values as given, and the
 * link, audio and video getters clean the value when it is read. Parcel writing and reading follow
 * the same order, parent fields first.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ColaboradorContenido extends DrupalItem {

    @JsonProperty("link")
    private String mLink;

    @JsonProperty("audio")
    private String mAudio;

    @JsonProperty("video")
    private String mVideo;

    @JsonProperty("video_youtube")
    private String mVideoYoutube;

    @JsonProperty("texto")
    private String mTexto;

    /**
     * Null or empty becomes "", otherwise the value is trimmed and spaces become %20, and the
     * result is stored back in the field. Example: " mi audio.mp3 " gives "mi%20audio.mp3". A
     * second call leaves the value unchanged because no spaces remain.
     */
    public String getLink() {
        if (mLink == null || mLink.isEmpty())
            mLink = "";
        else
            mLink = mLink.trim().replace(" ", "%20");
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    /**
     * Same cleaning as getLink: null or empty becomes "", otherwise the value is trimmed and its
     * spaces are encoded, and the result is stored back.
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

    /**
     * Returned raw, with no trimming or encoding, unlike the link, audio and video getters.
     */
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

    public ColaboradorContenido() {
    }

    /**
     * Field order must match writeToParcel exactly: parent fields, then link, audio, video,
     * videoYoutube, texto.
     */
    protected ColaboradorContenido(Parcel in) {
        super(in);
        mLink = in.readString();
        mAudio = in.readString();
        mVideo = in.readString();
        mVideoYoutube = in.readString();
        mTexto = in.readString();
    }

    public static final Creator<ColaboradorContenido> CREATOR = new Creator<ColaboradorContenido>() {
        @Override
        public ColaboradorContenido createFromParcel(Parcel in) {
            return new ColaboradorContenido(in);
        }

        @Override
        public ColaboradorContenido[] newArray(int size) {
            return new ColaboradorContenido[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the fields as currently stored, so a value is cleaned only if its getter ran before
     * this call.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLink);
        dest.writeString(mAudio);
        dest.writeString(mVideo);
        dest.writeString(mVideoYoutube);
        dest.writeString(mTexto);
    }
}
