/*
 * Maps a podcast entry from JSON and carries it between Android components as a Parcelable.
 * writeToParcel writes these fields after the DrupalItem fields, and the Parcel constructor reads
 * them back in the same order, so the two lists must change together. getAudio normalizes the
 * stored audio URL in place each time it is read.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Podcast extends DrupalItem {

    @JsonProperty("artista")
    private String mArtista;

    @JsonProperty("link")
    private String mLink;

    @JsonProperty("texto")
    private String mTexto;

    @JsonProperty("categoria")
    private String mCategoria;

    @JsonProperty("audio")
    private String mAudio;

    public Podcast() {
        super();
    }

    /**
     * Reads the parent fields first through super(in), then reads the five strings in exactly the
     * order writeToParcel wrote them; any mismatch would put values into the wrong fields.
     */
    protected Podcast(Parcel in) {
        super(in);
        mArtista = in.readString();
        mLink = in.readString();
        mTexto = in.readString();
        mCategoria = in.readString();
        mAudio = in.readString();
    }

    public String getArtista() {
        return mArtista;
    }

    public void setArtista(String artista) {
        this.mArtista = artista;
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

    /**
     * Trims the value, replaces spaces with %20 and stores the result back, so a later
     * writeToParcel sends the changed value; for example " my show.mp3 " becomes "my%20show.mp3".
     * Null or empty becomes "". Repeated calls return the same string.
     */
    public String getAudio() {
        if (mAudio != null && !mAudio.isEmpty()) {
            mAudio = mAudio.trim().replace(" ", "%20");
        } else {
            mAudio = "";
        }
        return mAudio;
    }

    public void setAudio(String audio) {
        this.mAudio = audio;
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
        dest.writeString(mCategoria);
        dest.writeString(mAudio);
    }

    public static final Parcelable.Creator<Podcast> CREATOR
            = new Parcelable.Creator<Podcast>() {
        public Podcast createFromParcel(Parcel in) {
            return new Podcast(in);
        }

        public Podcast[] newArray(int size) {
            return new Podcast[size];
        }
    };

}
