/*
 * Holds a gallery entry bound from the JSON keys "link" and "categoria" and passes it between
 * components as a Parcelable, writing the parent's data before its two strings and reading them
 * back in that order.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Galeria extends DrupalItem {

    @JsonProperty("link")
    protected String mLink;

    @JsonProperty("categoria")
    protected String mCategoria;

    public Galeria() {}

    /**
     * super(in) reads the parent's part first, so these two reads line up with the writes after
     * super.writeToParcel.
     */
    protected Galeria(Parcel in) {
        super(in);
        mLink = in.readString();
        mCategoria = in.readString();
    }

    public String getLink() {
        return mLink;
    }

    /**
     * Null or empty becomes ""; otherwise the value is trimmed and inner spaces are encoded as
     * %20.
     */
    public void setLink(String link) {
        if (link == null || link.isEmpty())
            mLink = "";
        else
            mLink = link.trim().replace(" ", "%20");
    }

    @Override
    public String getCategoria() {
        return mCategoria;
    }

    /**
     * Stored as given, with no trimming, and null stays null.
     */
    @Override
    public void setCategoria(String categoria) {
        mCategoria = categoria;
    }

    public static final Parcelable.Creator<Galeria> CREATOR = new Parcelable.Creator<Galeria>() {
        @Override
        public Galeria createFromParcel(Parcel in) {
            return new Galeria(in);
        }

        @Override
        public Galeria[] newArray(int size) {
            return new Galeria[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLink);
        dest.writeString(mCategoria);
    }
}
