/*
 * Request body for a paged channel-details query, serialised by Jackson under the JSON keys given
 * in @JsonProperty. ignoreUnknown lets deserialisation skip keys this class does not declare.
 */
package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelDetailsReqPojo {

    @JsonProperty("channelId")
    private String channelId;
    /**
     * pageSize and startingFrom are sent as strings, not numbers, so callers format them before
     * setting them.
     */
    @JsonProperty("pageSize")
    private String pageSize;
    @JsonProperty("startingFrom")
    private String startingFrom;
    @JsonProperty("regId")
    private String regId;


    public String getStartingFrom() {
        return startingFrom;
    }

    public void setStartingFrom(String startingFrom) {
        this.startingFrom = startingFrom;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    /**
     * @return The channelId
     */
    @JsonProperty("channelId")
    public String getChannelId() {
        return channelId;
    }

    /**
     * @param channelId The channelId
     */
    @JsonProperty("channelId")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


}
