/*
 * Holds the player's current state: a menu index, the Media being played, a PlayerService state
 * and type, and an optional Bundle of extras. Every constructor first calls reset, so a new
 * instance starts RELEASED with type NONE and no media. The section and type arguments then
 * overwrite what reset set. init copies another instance's fields by reference, so afterwards both
 * share the same Media and Bundle objects.
 */
package com.lanrarix.nrm.model;

import android.os.Bundle;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.lanrarix.nrm.service.PlayerService;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PlayerInfo {

    /**
     * Menu index, which is 0 after the no-argument constructor; reset does not change it.
     */
    private int mActualMenu;
    private Media mMedia;
    private PlayerService.PlayerStates mPlayerState;
    private PlayerService.PlayerTypes mPlayerType;
    /**
     * Null until setExtras is called, and reset does not clear it.
     */
    private Bundle mExtras;

    public PlayerInfo() {
        reset();
    }

    public PlayerInfo(int actualMenu) {
        reset();
        this.mActualMenu = actualMenu;
    }

    public PlayerInfo(int sectionPlayer, PlayerService.PlayerTypes playerType) {
        reset();
        this.mActualMenu = sectionPlayer;
        this.mPlayerType = playerType;
    }

    public void init(PlayerInfo playerInfo) {
        this.mActualMenu = playerInfo.mActualMenu;
        this.mMedia = playerInfo.mMedia;
        this.mPlayerState = playerInfo.mPlayerState;
        this.mPlayerType = playerInfo.mPlayerType;
        this.mExtras = playerInfo.mExtras;
    }

    public int getActualMenu() {
        return mActualMenu;
    }

    public void setActualMenu(int actualMenu) {
        this.mActualMenu = actualMenu;
    }

    public Media getMedia() {
        return mMedia;
    }

    public void setMedia(Media media) {
        this.mMedia = media;
    }

    public PlayerService.PlayerStates getPlayerState() {
        return mPlayerState;
    }

    public void setPlayerState(PlayerService.PlayerStates playerState) {
        this.mPlayerState = playerState;
    }

    public PlayerService.PlayerTypes getPlayerType() {
        return mPlayerType;
    }

    public void setPlayerType(PlayerService.PlayerTypes playerType) {
        this.mPlayerType = playerType;
    }

    public Bundle getExtras() {
        return mExtras;
    }

    public void setExtras(Bundle extras) {
        this.mExtras = extras;
    }

    /**
     * Clears only media, state and type, so after init a reset still keeps the copied menu index
     * and extras.
     */
    public void reset() {
        mMedia = null;
        mPlayerState = PlayerService.PlayerStates.RELEASED;
        mPlayerType = PlayerService.PlayerTypes.NONE;
    }
}
