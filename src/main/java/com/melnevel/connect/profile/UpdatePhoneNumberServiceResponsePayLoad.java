/*
 * Jackson reads only the reply's statusCode into this object, as text, and drops every other key.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of updatePhoneNumberService.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UpdatePhoneNumberServiceResponsePayLoad {
    /**
     * Kept as a String, so compare it as text rather than as a number.
     */
    @JsonProperty("statusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
