/*
 * Mutable holder pairing an HTTP status code with its message text; the constructor sets both, and
 * neither value is checked.
 */
package com.lanrarix.nrm.web;

public class WebResponse {

    private int mHttpStatus;
    private String mHttpMessage;

    public WebResponse(int httpStatus, String httpMessage) {
        mHttpStatus = httpStatus;
        mHttpMessage = httpMessage;
    }

    public int getHttpStatus() {
        return mHttpStatus;
    }

    public void setHttpStatus(int httpStatus) {
        mHttpStatus = httpStatus;
    }

    public String getHttpMessage() {
        return mHttpMessage;
    }

    public void setHttpMessage(String httpMessage) {
        mHttpMessage = httpMessage;
    }
}
