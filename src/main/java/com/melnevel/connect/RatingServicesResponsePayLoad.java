/*
 * Read from JSON by Jackson, which skips every key but statusCode; statusCode stays null if the
 * reply lacks it.
 */
package com.melnevel.connect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of rateCallService and rateChatService.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RatingServicesResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
