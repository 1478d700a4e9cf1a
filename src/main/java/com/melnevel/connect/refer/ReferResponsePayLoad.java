/*
 * Jackson fills two text fields of the reply, statusCode and message, and drops any other key, so
 * extra server fields do not break parsing.
 */
package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of referSMEService. message tells a refusal (for example "AlReady User Topic Exists").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferResponsePayLoad {
    /**
     * This is text rather than a number, so compare it as a string; a missing key leaves it null.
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
