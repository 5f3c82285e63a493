/*
 * Result passed to observers: the WebResponse status and message plus the parsed news list and
 * title.
 */
package com.lanrarix.nrm.wheel.data;

import com.lanrarix.nrm.web.WebResponse;

import java.util.List;

public class WheelResponse extends WebResponse {
    private List<Wheel> mWheelNews;
    private String mTitle;

    /**
     * Starts with status -1 and no message; WheelRemoteService then overwrites the status with
     * setHttpStatus.
     */
    public WheelResponse() {
        super(-1, null);
    }

    public WheelResponse(int httpStatus, String httpMessage) {
        super(httpStatus, httpMessage);
    }

    public List<Wheel> getWheelNews() {
        return mWheelNews;
    }

    public void setWheelNews(List<Wheel> wheelNews) {
        mWheelNews = wheelNews;
    }

    public String getTitle() {
        return mTitle;
    }

    public void setTitle(String title) {
        mTitle = title;
    }
}
