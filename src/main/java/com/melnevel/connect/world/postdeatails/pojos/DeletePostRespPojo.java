package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to deleting a post or a comment. Callers act only on statusCode 200.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeletePostRespPojo {

    /**
     * Boxed Integer, so a missing statusCode stays null.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;

    @JsonProperty("statusCode")
    public Integer getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }
}
