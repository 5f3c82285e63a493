package com.lanrarix.nrm.model.wrapper;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.LoginUserInfo;

import java.util.ArrayList;

/**
 * The sign-up and profile form: its fields and the privacy notice. Without "fields" the list
 * stays null, and the screens treat that as a failed request.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginUserInfoWrapper {

    @JsonProperty("fields")
    private ArrayList<LoginUserInfo> mFields;

    /**
     * Read apart from the fields: a reply with fields but no "aviso" still counts as loaded and
     * leaves the notice null.
     */
    @JsonProperty("aviso")
    private String mAviso;

    public ArrayList<LoginUserInfo> getFields() {
        return mFields;
    }

    public String getAviso() {
        return mAviso;
    }
}
