/*
 * Jackson-mapped reply body with two text fields; keys other than these two are ignored when it is
 * read.
 */
package com.melnevel.connect.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of helpService and changePasswordService. message tells why a call failed.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SuccessResponsePayLoad {
    /**
     * Kept as a String, so callers compare it as text ("200", not 200); a missing key leaves it
     * null.
     */
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("message")
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
