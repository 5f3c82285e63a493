/*
 * Holds a collaborator's specialty and text, filled by Jackson from the JSON keys "especialidad"
 * and "texto" on top of the common fields inherited from DrupalItem; unknown keys are ignored.
 * Instances can also pass through an Android Parcel: writeToParcel writes the parent's fields and
 * then these two, and the Parcel constructor reads them back in that same order.
 */
package com.lanrarix.nrm.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Colaborador extends DrupalItem {

    @JsonProperty("especialidad")
    private String mEspecialidad;

    @JsonProperty("texto")
    private String mTexto;

    public String getEspecialidad() {
        return mEspecialidad;
    }

    public void setEspecialidad(String especialidad) {
        mEspecialidad = especialidad;
    }

    public String getTexto() {
        return mTexto;
    }

    public void setTexto(String texto) {
        mTexto = texto;
    }

    public Colaborador() {
    }

    /**
     * Reads the superclass fields first, then especialidad before texto, mirroring writeToParcel;
     * any change in order would shift each value into the wrong field.
     */
    public Colaborador(Parcel in) {
        super(in);
        mEspecialidad = in.readString();
        mTexto = in.readString();
    }

    /**
     * Android calls this to rebuild instances from a Parcel through the Parcel constructor above.
     */
    public static Parcelable.Creator<Colaborador> CREATOR = new Parcelable.Creator<Colaborador>() {
        public Colaborador createFromParcel(Parcel in) {
            return new Colaborador(in);
        }

        public Colaborador[] newArray(int size) {
            return new Colaborador[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeString(mEspecialidad);
        dest.writeString(mTexto);
    }
}
