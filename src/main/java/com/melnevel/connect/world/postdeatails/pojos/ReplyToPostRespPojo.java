package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to a new comment. On a statusCode other than 200 the caller shows message.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReplyToPostRespPojo {

    /**
     * Boxed Integer, so a missing statusCode stays null.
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
