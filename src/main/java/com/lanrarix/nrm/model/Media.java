/*
 * Describes one media resource by name, path, extension, duration, position, a resource int and a
 * loop flag, and passes it between components as a Parcelable. The Parcel constructor reads the
 * fields in the exact order writeToParcel writes them: three strings, then four ints, with the
 * boolean sent as an int. setNombreRecurso replaces a null name with an entry from
 * StationsInformation, while every other setter stores its value unchanged.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrarix.nrm.configuration.StationsInformation;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Media implements Parcelable {

    private String mNombreRecurso;
    private String mRutaRecurso;
    private String mExtensionRecurso;
    private int mDuracion;
    private int mPosition;
    private int mResource;
    /**
     * Carried in the parcel as 1 for true and 0 for false.
     */
    private boolean mLoop;

    public Media() {}

    /**
     * The order must match writeToParcel field for field; any int other than 1 read for the loop
     * flag gives false.
     */
    protected Media(Parcel in) {
        mNombreRecurso = in.readString();
        mRutaRecurso = in.readString();
        mExtensionRecurso = in.readString();
        mDuracion = in.readInt();
        mPosition = in.readInt();
        mResource = in.readInt();
        mLoop = in.readInt() == 1;
    }

    public String getNombreRecurso() {
        return mNombreRecurso;
    }

    /**
     * Null falls back to the STATION_NAME entry at index STEREO_CIEN_ID, while an empty string is
     * kept as it is.
     */
    public void setNombreRecurso(String nombreRecurso) {
        if (nombreRecurso == null)
            mNombreRecurso = StationsInformation.STATION_NAME[StationsInformation.STEREO_CIEN_ID];
        else
            mNombreRecurso = nombreRecurso;
    }

    public String getRutaRecurso() {
        return mRutaRecurso;
    }

    public void setRutaRecurso(String rutaRecurso) {
        mRutaRecurso = rutaRecurso;
    }

    public String getExtensionRecurso() {
        return mExtensionRecurso;
    }

    public void setExtensionRecurso(String extensionRecurso) {
        mExtensionRecurso = extensionRecurso;
    }

    public int getDuracion() {
        return mDuracion;
    }

    public void setDuracion(int duracion) {
        mDuracion = duracion;
    }

    public int getPosition() {
        return mPosition;

    }
    public void setPosition(int position) {
        mPosition = position;
    }

    public int getResource(){
        return mResource;
    }

    public void setResource(int resource){
        mResource = resource;
    }

    public boolean isLoop() {
        return mLoop;
    }

    public void setLoop(boolean loop) {
        mLoop = loop;
    }

    public static final Creator<Media> CREATOR = new Creator<Media>() {

        @Override
        public Media createFromParcel(Parcel in) {
            return new Media(in);
        }

        @Override
        public Media[] newArray(int size) {
            return new Media[size];
        }
    };

    /**
     * Returns 0 because no field holds a file descriptor or other special object.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mNombreRecurso);
        dest.writeString(mRutaRecurso);
        dest.writeString(mExtensionRecurso);
        dest.writeInt(mDuracion);
        dest.writeInt(mPosition);
        dest.writeInt(mResource);
        dest.writeInt(mLoop ? 1 : 0);
    }
}
