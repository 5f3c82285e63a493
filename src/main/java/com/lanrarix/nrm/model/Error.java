package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Status of a generic server reply ("codigo" in Response). The code is kept as the string sent,
 * and Request parses it as an HTTP-like number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Error {

    /**
     * Bound by the JSON key, not the field name; a reply without it leaves the code null.
     */
    @JsonProperty("errorCode")
    private String mErrorCode;

    @JsonProperty("messageError")
    private String mMessageError;

    public Error() {
    }

    public String getErrorCode() {
        return mErrorCode;
    }

    public String getMessageError() {
        return mMessageError;
    }
}
