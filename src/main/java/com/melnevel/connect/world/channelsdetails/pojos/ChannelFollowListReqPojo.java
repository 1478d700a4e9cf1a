package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for the followers of one channel: the viewer's regId and the channel.
 */
public class ChannelFollowListReqPojo {

    @JsonProperty("regId")
    private String regId;
    @JsonProperty("channelId")
    private String channelId;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("channelId")
    public String getChannelId() {
        return channelId;
    }

    @JsonProperty("channelId")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }
}
