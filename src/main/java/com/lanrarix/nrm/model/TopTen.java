/*
 * Maps a top-ten entry from JSON and keeps per-item like and playback flags beside it. Its static
 * fields are shared by every instance: a selected index, a last playing index and a running vote
 * total that each setVotos call adds to. The total therefore has to be set back, for example with
 * setVotesNumber(0), before loading a fresh list if it should cover only that list.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class TopTen extends DrupalItem {

    private static int mSelectedItem, mLastPlayingItem;
    public static int mVotesNumber = 0;
    @JsonProperty("artista")
    private String mArtist;

    @JsonProperty("audio")
    private String mAudio;

    private String mVotos;

    private boolean mLiked, mPlaying, mPreparing;

    public String getArtist() {
        return mArtist;
    }

    public void setArtist(String artist) {
        this.mArtist = artist;
    }

    public String getAudio() {
        return mAudio;
    }

    public void setAudio(String audio) {
        // Spaces become %20 without trimming, and null or empty becomes ""; for example "my
        // song.mp3" is stored as "my%20song.mp3".
        if (audio != null && !audio.isEmpty()) {
            audio = audio.replace(" ", "%20");
        } else audio = "";
        this.mAudio = audio;
    }

    public String getVotos() {
        return mVotos;
    }

    @JsonProperty("votos")
    public void setVotos(String votos) {
        int votesNumber;
        // Input that cannot be parsed, including null, surrounding spaces or a value beyond int
        // range, counts as 0. For example, votos "12", "abc" and "30" on three items add 42 to the
        // total and store "12", "0" and "30".
        try {
            votesNumber = Integer.parseInt(votos);
        } catch (NumberFormatException e) {
            votesNumber = 0;
        }
        addVotesNumber(votesNumber);
        this.mVotos = String.valueOf(votesNumber);
    }

    private static void addVotesNumber(int votesNumber) {
        mVotesNumber += votesNumber;
    }

    public static void setVotesNumber(int votesNumber) {
        TopTen.mVotesNumber = votesNumber;
    }

    public boolean isLiked() {
        return mLiked;
    }

    public void setLiked(boolean liked) {
        this.mLiked = liked;
    }

    public static int getSelectedItem() {
        return mSelectedItem;
    }

    public static void setSelectedItem(int selectedItem) {
        TopTen.mSelectedItem = selectedItem;
    }

    public boolean isPlaying() {
        return mPlaying;
    }

    public void setPlaying(boolean playing) {
        this.mPlaying = playing;
    }

    public static int getLastPlayingItem() {
        return mLastPlayingItem;
    }

    public static void setLastPlayingItem(int lastPlayingItem) {
        TopTen.mLastPlayingItem = lastPlayingItem;
    }

    public boolean isPreparing() {
        return mPreparing;
    }

    public void setPreparing(boolean preparing) {
        this.mPreparing = preparing;
    }
}
