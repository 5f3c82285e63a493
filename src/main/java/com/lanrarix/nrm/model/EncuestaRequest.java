/*
 * Vote payload sent as JSON. Only three values come from the caller; the rest are fixed in the
 * constructor. It has no getters, so Jackson reads the annotated final fields directly when
 * writing it out.
 */
package com.lanrarix.nrm.model;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class EncuestaRequest {

    @JsonProperty("entity_id")
    private final String mEntityId;

    @JsonProperty("tag")
    private final String mTag;

    @JsonProperty("vote_source")
    private final String mVoteSource;

    @JsonProperty("entity_type")
    private final String mEntityType;

    @JsonProperty("value_type")
    private final String mValueType;

    @JsonProperty("value")
    private final String mValue;

    /**
     * Every request casts one vote: entity_type is always "node", value_type is always "percent"
     * and value is always "1".
     */
    public EncuestaRequest(String entityId, String tag, String voteSource) {
        mEntityId = entityId;
        mTag = tag;
        mVoteSource = voteSource;
        mEntityType = "node";
        mValueType = "percent";
        mValue = "1";
    }
}
