/*
 * Holds one record bound from JSON by Jackson, with the keys "link", "texto", "ubicacion",
 * "fecha_evento", "link_evento" and "categoria" mapped onto the annotated fields and unknown keys
 * skipped. It moves between Android components as a Parcelable. writeToParcel writes the parent's
 * data, then six strings, then two doubles, and the Parcel constructor reads them back in that
 * same order. The string setters turn null or empty input into "" and trim the rest, and the two
 * link setters also encode spaces as %20.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Event extends DrupalItem {

    @JsonProperty("link")
    private String mLink;

    @JsonProperty("texto")
    private String mText;

    @JsonProperty("ubicacion")
    private String mUbicacion;

    @JsonProperty("fecha_evento")
    private String mFechaEvento;

    @JsonProperty("link_evento")
    private String mLinkEvento;

    @JsonProperty("categoria")
    private String mCategoria;

    /**
     * Latitude and longitude stay 0.0 until set and travel in the parcel as doubles after the six
     * strings.
     */
    private double mLatitud;
    private double mLongitud;

    public Event() {
        super();
    }

    /**
     * Reads must follow writeToParcel exactly: super(in) consumes the parent's part first, then
     * six strings, then latitude and longitude. Reordering either side shifts every later value
     * into the wrong field.
     */
    public Event(Parcel in) {
        super(in);

        mLink = in.readString();
        mText = in.readString();
        mUbicacion = in.readString();
        mFechaEvento = in.readString();
        mLinkEvento = in.readString();
        mCategoria = in.readString();
        mLatitud = in.readDouble();
        mLongitud = in.readDouble();
    }

    /**
     * Lets Android rebuild Event objects from a parcel; newArray returns an array of nulls of the
     * requested size.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {

        @Override
        public Event createFromParcel(Parcel in) {
            return new Event(in);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };

    public String getLink() {
        return mLink;
    }

    /**
     * Example: "  a b.jpg " becomes "a%20b.jpg". Trim runs before replace, so outer spaces are
     * dropped rather than encoded, and only spaces are escaped.
     */
    public void setLink(String link) {
        if (link == null || link.isEmpty())
            mLink = "";
        else
            mLink = link.trim().replace(" ", "%20");
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (text == null || text.isEmpty())
            mText = "";
        else
            mText = text.trim();
    }

    public String getUbicacion() {
        return mUbicacion;
    }

    public void setUbicacion(String ubicacion) {
        if (ubicacion == null || ubicacion.isEmpty())
            mUbicacion = "";
        else
            mUbicacion = ubicacion.trim();
    }

    public String getFechaEvento() {
        return mFechaEvento;
    }

    public void setFechaEvento(String fechaEvento) {
        if (fechaEvento == null || fechaEvento.isEmpty())
            mFechaEvento = "";
        else
            mFechaEvento = fechaEvento.trim();
    }

    public String getLinkEvento() {
        return mLinkEvento;
    }

    /**
     * Same rule as setLink: null or empty gives "", otherwise the value is trimmed and inner
     * spaces become %20.
     */
    public void setLinkEvento(String linkEvento) {
        if (linkEvento == null || linkEvento.isEmpty())
            mLinkEvento = "";
        else
            mLinkEvento = linkEvento.trim().replace(" ", "%20");
    }

    @Override
    public String getCategoria() {
        return mCategoria;
    }

    @Override
    public void setCategoria(String categoria) {
        if (categoria == null || categoria.isEmpty())
            mCategoria = "";
        else
            mCategoria = categoria.trim();
    }

    public double getLatitud() {
        return mLatitud;
    }

    public void setLatitud(double latitud) {
        mLatitud = latitud;
    }

    public double getLongitud() {
        return mLongitud;
    }

    public void setLongitud(double longitud) {
        mLongitud = longitud;
    }

    /**
     * The Parcel constructor depends on this write order, so a new field must be added at the same
     * position on both sides.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mLink);
        dest.writeString(mText);
        dest.writeString(mUbicacion);
        dest.writeString(mFechaEvento);
        dest.writeString(mLinkEvento);
        dest.writeString(mCategoria);
        dest.writeDouble(mLatitud);
        dest.writeDouble(mLongitud);
    }
}
