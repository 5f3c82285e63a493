/*
 * Holds a user name and a message with no JSON keys declared; the setters turn null or empty input
 * into "" and trim the rest.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class MarqueeMessage {

    /**
     * Both stay null until their setters run; subclasses can assign them directly, which bypasses
     * the trimming.
     */
    protected String mUserName;
    protected String mMessage;

    public String getUserName() {
        return mUserName;
    }

    public void setUserName(String userName) {
        if (userName == null || userName.isEmpty())
            mUserName = "";
        else
            mUserName = userName.trim();
    }

    public String getMessage() {
        return mMessage;
    }

    public void setMessage(String message) {
        if (message == null || message.isEmpty())
            mMessage = "";
        else
            mMessage = message.trim();
    }
}
