/*
 * Jackson reads only the statusCode of the reply into this object and drops every other key,
 * because unknown properties are ignored.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of updatePreferableLangService. The caller compares statusCode with the number 200.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PreferableLangRespPayLoad {
    /**
     * A reply without this key leaves it null, so check for null before comparing it with 200.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
