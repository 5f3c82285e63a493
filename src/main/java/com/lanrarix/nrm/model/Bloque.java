/*
 * DrupalItem entry that adds a personality string from JSON and can be sent through a Parcel. The
 * setter trims the value and stores an empty string for null or empty input. The parcel
 * constructor reads the superclass part first and then this field, matching the order
 * writeToParcel writes them.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Bloque extends DrupalItem implements Parcelable {

    @JsonProperty("personalidad")
    private String mPersonalidad;

    public Bloque() {

    }

    public String getPersonalidad() {
        return mPersonalidad;
    }

    public void setPersonalidad(String personalidad) {
        if (personalidad != null && !personalidad.isEmpty()){
            this.mPersonalidad = personalidad.trim();
        }else{
            this.mPersonalidad = "";
        }
    }

    protected Bloque(Parcel in) {
        super(in);
        mPersonalidad = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mPersonalidad);
    }

    public static final Creator<Bloque> CREATOR = new Creator<Bloque>() {
        @Override
        public Bloque createFromParcel(Parcel in) {
            return new Bloque(in);
        }

        @Override
        public Bloque[] newArray(int size) {
            return new Bloque[size];
        }
    };

}
