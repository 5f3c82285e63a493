package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * A promotion page: image and title from DrupalItem, a text, the nid of its registration form
 * ("register", empty when it has none) and a link to share.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class Promocion extends DrupalItem {

    @JsonProperty("text")
    private String mText;

    @JsonProperty("register")
    private String mRegister;

    @JsonProperty("link")
    private String mLink;

    public Promocion() {
        super();
    }

    public String getText() {
        return mText;
    }

    public String getRegister() {
        return mRegister;
    }

    public String getLink() {
        return mLink;
    }
}
