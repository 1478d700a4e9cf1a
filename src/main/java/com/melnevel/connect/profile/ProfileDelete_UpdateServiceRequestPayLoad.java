/*
 * Request body of three strings, regId, topicID and refId, set only by the constructor. Jackson
 * writes them from the annotated private fields, since there are no getters. The JSON keys match
 * the annotation values exactly, including the capitalization of topicID.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

public class ProfileDelete_UpdateServiceRequestPayLoad {
    @JsonIgnoreProperties(ignoreUnknown = true)
    public ProfileDelete_UpdateServiceRequestPayLoad(String regId, String topicID,String refId) {
        this.regId = regId;
        this.topicID = topicID;
        this.refId = refId;
    }
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("topicID")
    private String topicID;
    @JsonProperty("refId")
    private String refId;
}
