/*
 * Base class for content items, holding the common fields that Jackson reads from the keys nid,
 * created, changed, title, imagen and categoria. Most setters turn null or empty input into "" and
 * trim it. The image is additionally space-encoded both when set and when read. Subclasses extend
 * the Parcel layout: each calls super.writeToParcel and the super Parcel constructor first, then
 * writes or reads its own fields in the same order.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Representa un elemento de Drupal.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DrupalItem implements Parcelable {

    @JsonProperty("nid")
    protected String mNid;

    @JsonProperty("created")
    protected String mCreated;

    @JsonProperty("changed")
    protected String mChanged;

    @JsonProperty("title")
    protected String mTitle;

    @JsonProperty("imagen")
    protected String mImage;

    @JsonProperty("categoria")
    protected String mCategoria;

    public String getNid() {
        return mNid;
    }

    /**
     * Null or empty becomes ""; otherwise the value is trimmed, so "  " also ends as "". The same
     * rule holds for created, changed and title.
     */
    public void setNid(String nid) {
        if (nid == null || nid.isEmpty())
            mNid = "";
        else
            mNid = nid.trim();
    }

    public String getCreated() {
        return mCreated;
    }

    public void setCreated(String created) {
        if (created == null || created.isEmpty())
            mCreated = "";
        else
            mCreated = created.trim();
    }

    public String getChanged() {
        return mChanged;
    }

    public void setChanged(String changed) {
        if (changed == null || changed.isEmpty())
            mChanged = "";
        else
            mChanged = changed.trim();
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        if (title == null || title.isEmpty())
            mTitle = "";
        else
            mTitle = title.trim();
    }

    /**
     * Cleans the value again when read, covering values that reached the field without going
     * through setImage: null or empty becomes "", otherwise it is trimmed and spaces become %20,
     * and the result is stored back.
     */
    public String getImage() {
        if (mImage == null || mImage.isEmpty())
            mImage = "";
        else
            mImage = mImage.trim().replace(" ", "%20");
        return mImage;
    }

    public void setImage(String image) {
        if (image == null || image.isEmpty())
            mImage = "";
        else
            mImage = image.trim().replace(" ", "%20");
    }

    public String getCategoria() {
        return mCategoria;
    }

    /**
     * The only setter here that stores its value untouched, so null and surrounding spaces are
     * kept.
     */
    public void setCategoria(String categoria) {
        mCategoria = categoria;
    }

    public DrupalItem() {
    }

    /**
     * Field order must match writeToParcel: nid, created, changed, title, image, categoria.
     */
    protected DrupalItem(Parcel in) {
        mNid = in.readString();
        mCreated = in.readString();
        mChanged = in.readString();
        mTitle = in.readString();
        mImage = in.readString();
        mCategoria = in.readString();
    }

    public static final Creator<DrupalItem> CREATOR = new Creator<DrupalItem>() {
        @Override
        public DrupalItem createFromParcel(Parcel in) {
            return new DrupalItem(in);
        }

        @Override
        public DrupalItem[] newArray(int size) {
            return new DrupalItem[size];
        }
    };

    /**
     * Encodes spaces without trimming, unlike getImage: " a b" gives "%20a%20b". Null or empty
     * gives "". Being final, subclasses share this exact behavior.
     */
    public final String getEncodedString(String string) {
        if (string == null || string.isEmpty())
            return "";
        else
            return string.replace(" ", "%20");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes the six common fields; subclasses append their own fields after calling this.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNid);
        dest.writeString(mCreated);
        dest.writeString(mChanged);
        dest.writeString(mTitle);
        dest.writeString(mImage);
        dest.writeString(mCategoria);
    }
}
