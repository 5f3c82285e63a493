/*
 * Holds display and playback state for one sister station: an id, two int values for a logo and a
 * blurred logo, a name, and three flags (playing, preparing, showing). The flags start false and
 * the name starts null until a setter runs. The constructor takes only the id and the two logo
 * values.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EstacionHermana {

    private int mId;
    private int mLogo;
    private int mBlurLogo;
    private String mName;

    /**
     * All three flags are independent booleans, and nothing here prevents, for example, preparing
     * and playing from both being true.
     */
    private boolean mIsPlaying;
    private boolean mIsPreparing;
    private boolean mIsShowing;

    public EstacionHermana(int id, int logo, int blurLogo) {
        mId = id;
        mLogo = logo;
        mBlurLogo = blurLogo;
    }

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public int getLogo() {
        return mLogo;
    }

    public void setLogo(int logo) {
        mLogo = logo;
    }

    public int getBlurLogo() {
        return mBlurLogo;
    }

    public void setBlurLogo(int blurLogo) {
        mBlurLogo = blurLogo;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public boolean isPlaying() {
        return mIsPlaying;
    }

    public void setPlaying(boolean playing) {
        mIsPlaying = playing;
    }

    public boolean isPreparing() {
        return mIsPreparing;
    }

    public void setPreparing(boolean preparing) {
        mIsPreparing = preparing;
    }

    public boolean isShowing() {
        return mIsShowing;
    }

    public void setShowing(boolean showing) {
        mIsShowing = showing;
    }
}
