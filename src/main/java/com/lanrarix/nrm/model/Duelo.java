/*
 * Represents a duel between two options, each with a name, a vote count, an image and an audio
 * address, taken from JSON through the annotated setters. The image and audio setters encode
 * spaces through DrupalItem.getEncodedString. The id is read from the key "id" into a field of
 * this class.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Duelo extends DrupalItem {

    /**
     * Separate from the inherited mNid: the overridden getNid and setNid use only this field, so
     * DrupalItem's own mNid and its trimming setter are not involved for this class.
     */
    private String mNid;

    private String mDuelo1;
    private String mDuelo2;

    private String mVotosDuelo1;
    private String mVotosDuelo2;

    private String mImagenDuelo1;
    private String mImagenDuelo2;

    private String mAudioDuelo1;
    private String mAudioDuelo2;

    @Override
    public String getNid() {
        return mNid;
    }

    /**
     * Stores the value as given, with no trimming or null-to-empty conversion, unlike the parent's
     * setter.
     */
    @Override
    @JsonProperty("id")
    public void setNid(String nid) {
        mNid = nid;
    }

    public String getDuelo1() {
        return mDuelo1;
    }

    @JsonProperty("duelo_1")
    public void setDuelo1(String duelo1) {
        mDuelo1 = duelo1;
    }

    public String getDuelo2() {
        return mDuelo2;
    }

    @JsonProperty("duelo_2")
    public void setDuelo2(String duelo2) {
        mDuelo2 = duelo2;
    }

    public String getVotosDuelo1() {
        return mVotosDuelo1;
    }

    /**
     * Vote counts are kept as the raw strings from the JSON; no number parsing happens here.
     */
    @JsonProperty("votos_duelo_1")
    public void setVotosDuelo1(String votosDuelo1) {
        mVotosDuelo1 = votosDuelo1;
    }

    public String getVotosDuelo2() {
        return mVotosDuelo2;
    }

    @JsonProperty("votos_duelo_2")
    public void setVotosDuelo2(String votosDuelo2) {
        mVotosDuelo2 = votosDuelo2;
    }

    public String getImagenDuelo1() {
        return mImagenDuelo1;
    }

    /**
     * getEncodedString turns null into "" and spaces into %20 without trimming; the same applies
     * to the other image and audio setters below.
     */
    @JsonProperty("imagen_duelo_1")
    public void setImagenDuelo1(String imagenDuelo1) {
        mImagenDuelo1 = getEncodedString(imagenDuelo1);
    }

    public String getImagenDuelo2() {
        return mImagenDuelo2;
    }

    @JsonProperty("imagen_duelo_2")
    public void setImagenDuelo2(String imagenDuelo2) {
        mImagenDuelo2 = getEncodedString(imagenDuelo2);
    }

    public String getAudioDuelo1() {
        return mAudioDuelo1;
    }

    @JsonProperty("audio_duelo_1")
    public void setAudioDuelo1(String audioDuelo1) {
        mAudioDuelo1 = getEncodedString(audioDuelo1);
    }

    public String getAudioDuelo2() {
        return mAudioDuelo2;
    }

    @JsonProperty("audio_duelo_2")
    public void setAudioDuelo2(String audioDuelo2) {
        mAudioDuelo2 = getEncodedString(audioDuelo2);
    }
}
