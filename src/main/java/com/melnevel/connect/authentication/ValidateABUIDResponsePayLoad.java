package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of validateABUIDDetailsService. On success "Data" is "<key>:<user name>"; message tells a
 * refusal (for example that the id is "Already Registered").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ValidateABUIDResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("message")
    private String message;
    @JsonProperty("Data")
    private String data;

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

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
