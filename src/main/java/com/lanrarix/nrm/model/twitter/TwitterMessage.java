package com.lanrarix.nrm.model.twitter;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.lanrarix.nrm.model.DrupalItem;

/**
 * A tweet of the station's timeline, with Twitter's own keys. "created_at" stays in Twitter's
 * format, for example "Wed Aug 27 13:08:45 +0000 2008".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class TwitterMessage extends DrupalItem {

    @JsonProperty("text")
    private String mText;

    /**
     * Kept as text; parsing it needs English day and month names and the numeric offset of the
     * example above.
     */
    @JsonProperty("created_at")
    private String mCreatedAt;

    /**
     * Null when the tweet carries no user object; User drops every key but screen_name.
     */
    @JsonProperty("user")
    private User mUser;

    public TwitterMessage() {
        super();
    }

    public String getText() {
        return mText;
    }

    public String getCreatedAt() {
        return mCreatedAt;
    }

    public User getUser() {
        return mUser;
    }

    /**
     * Author of the tweet; only the screen name is mapped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class User {

        @JsonProperty("screen_name")
        private String mScreenName;

        public String getScreenName() {
            return mScreenName;
        }
    }
}
