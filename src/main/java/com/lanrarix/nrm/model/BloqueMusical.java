/*
 * Music-block entry with order, artist, audio URL and vote count from JSON, plus per-item liked,
 * playing and preparing flags. Three static fields are shared by every instance: the selected
 * item, the last playing item and a running vote total. setVotos adds each parsed count to that
 * total, so it includes every item parsed since the last reset through setVotesNumber or
 * setmVotesNumber. Both reset methods assign the same field.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class BloqueMusical extends DrupalItem {

    @JsonProperty("orden")
    protected String mOrden;
    @JsonProperty("artista")
    protected String mArtista;
    @JsonProperty("audio")
    protected String mAudio;
    @JsonProperty("votos")
    protected String mVotos;
    private boolean mLiked;
    private boolean mPlaying;
    private boolean mPreparing;
    /**
     * Static, so one value is shared by all BloqueMusical instances rather than held per item.
     */
    private static int mSelectedItem;
    private static int mLastPlayingItem;
    public static int mVotesNumber;


    public String getOrden() {
        return mOrden;
    }

    public void setOrden(String orden) {
        if (orden != null && !orden.isEmpty()){
            this.mOrden = orden.trim();
        }else{
            this.mOrden = "";
        }
    }

    public String getArtista() {
        return mArtista;
    }

    public void setArtista(String artista) {
        if (artista != null && !artista.isEmpty()){
            this.mArtista = artista.trim();
        }else{
            this.mArtista = "";
        }
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String audio) {
        // Unlike the other setters this one does not trim, so a leading space also becomes "%20":
        // " a b.mp3" becomes "%20a%20b.mp3".
        if (audio != null && !audio.isEmpty()){
            this.mAudio = audio.replace(" ","%20");
        }else{
            this.mAudio = "";
        }
    }

    public String getVotos() {
        return mVotos;
    }

    public void setVotos(String votos) {
        this.mVotos = votos;
        // Each parsed item adds its votes to the shared total; a null, empty or non-numeric value
        // counts as 0 and is stored as "0".
        try {
            addVotesNumber(Integer.parseInt(votos));
        } catch (NumberFormatException e) {
            this.mVotos = "0";
        }
    }

    private static void addVotesNumber(int votes) {
        mVotesNumber += votes;
    }

    public static void setVotesNumber(int votes) { mVotesNumber = votes; }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        this.mLiked = liked;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        this.mPlaying = playing;
    }

    public boolean isPreparing() {
        return mPreparing;
    }

    public void setPreparing(boolean preparing) {
        this.mPreparing = preparing;
    }

    public static int getmSelectedItem() {
        return mSelectedItem;
    }

    public static void setmSelectedItem(int mSelectedItem) {
        BloqueMusical.mSelectedItem = mSelectedItem;
    }

    public static int getmLastPlayingItem() {
        return mLastPlayingItem;
    }

    public static void setmLastPlayingItem(int mLastPlayingItem) {
        BloqueMusical.mLastPlayingItem = mLastPlayingItem;
    }
    public static int getmVotesNumber() {
        return mVotesNumber;
    }

    public static void setmVotesNumber(int mVotesNumber) { BloqueMusical.mVotesNumber = mVotesNumber; }
}
