package com.melnevel.connect.utils;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of conversationUpdateService. status is "Success" when the update was stored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ConUpdateResPayLoadServ {
    @JsonProperty("status")
    private String status;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }
}
