/*
 * Gson mapping of the wheel JSON: a news array and a title array, which WheelRemoteService copies
 * into a WheelResponse.
 */
package com.lanrarix.nrm.wheel.data.gson;

import com.google.gson.annotations.SerializedName;
import com.lanrarix.nrm.wheel.data.Wheel;

import java.util.List;

public class WheelWrapper {

    @SerializedName("notas")
    private List<Wheel> mWheelNews;

    /**
     * The title arrives as a list; only its first element is used.
     */
    @SerializedName("titulo")
    private List<String> mTitle;

    public List<Wheel> getWheelNews() {
        return mWheelNews;
    }

    public void setWheelNews(List<Wheel> wheelNews) {
        this.mWheelNews = wheelNews;
    }

    public List<String> getTitle() {
        return mTitle;
    }

    public void setTitle(List<String> title) {
        mTitle = title;
    }
}
