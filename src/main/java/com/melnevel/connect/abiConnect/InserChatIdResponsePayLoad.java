/*
 * Read from JSON by Jackson, which keeps only statusCode and skips other keys; statusCode is null
 * when the reply omits it.
 */
package com.melnevel.connect.abiConnect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of insertChatIdService.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class InserChatIdResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
