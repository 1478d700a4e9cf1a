/*
 * Request body with four string fields, written by Jackson under the keys regId, abuId, topicName
 * and rating; all are set once through the constructor.
 */
package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReferRequestPayLoad {

    @JsonProperty("regId")
    String regId;
    @JsonProperty("abuId")
    String abuId;
    @JsonProperty("topicName")
    String topicName;
    @JsonProperty("rating")
    String rating;

    public ReferRequestPayLoad(String regId, String abuId, String topicName, String rating) {
        this.regId = regId;
        this.abuId = abuId;
        this.topicName = topicName;
        this.rating = rating;
    }
}
