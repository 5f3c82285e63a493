/*
 * Holds two strings from JSON: "exitoso" goes into mDoneMessage and "fallido" into mFailMessage,
 * read through getDoneMessage and getFailMessage.
 */
package com.lanrarix.nrm.model.parameters;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class Promocion {
    /**
     * Either string stays null when its key is missing, so a caller that shows one must handle
     * null.
     */
    @JsonProperty("exitoso")
    private String mDoneMessage;
    @JsonProperty("fallido")
    private String mFailMessage;

    public Promocion() {
    }

    public String getDoneMessage() {
        return mDoneMessage;
    }

    public void setDoneMessage(String doneMessage) {
        mDoneMessage = doneMessage;
    }

    public String getFailMessage() {
        return mFailMessage;
    }

    public void setFailMessage(String failMessage) {
        mFailMessage = failMessage;
    }
}
