package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply to a follow, unfollow, approve or remove request. Callers check statusCode or only that
 * "Data" is present.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FollowRespPojo {

    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * The key is "Data" with a capital D. It carries a short text; a missing key leaves null.
     */
    @JsonProperty("Data")
    private String data;

    @JsonProperty("statusCode")
    public Integer getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonProperty("Data")
    public String getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(String data) {
        this.data = data;
    }
}
