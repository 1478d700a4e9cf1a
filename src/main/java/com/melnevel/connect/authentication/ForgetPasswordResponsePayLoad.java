/*
 * Parsed by Jackson into a single text statusCode; any other key in the reply is skipped, and a
 * missing statusCode leaves null.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of forgotPasswordService.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ForgetPasswordResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
