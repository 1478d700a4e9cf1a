package com.melnevel.connect.world.createchannel.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to creating or updating a channel. On a statusCode other than 200 the caller shows
 * message to the user.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CreateChannelRespPojo {

    /**
     * Boxed Integer, so it stays null when the key is missing.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("message")
    private String message;

    @JsonProperty("statusCode")
    public Integer getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonProperty("message")
    public String getMessage() {
        return message;
    }

    @JsonProperty("message")
    public void setMessage(String message) {
        this.message = message;
    }
}
