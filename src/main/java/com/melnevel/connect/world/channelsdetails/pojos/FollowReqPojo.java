/*
 * Holds three String values, channelId, follow and regId, which Jackson maps to JSON keys of the
 * same names.
 */
package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class FollowReqPojo {
    @JsonProperty("channelId")
    public String getChannelId() {
        return channelId;
    }

    @JsonProperty("channelId")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @JsonProperty("channelId")
    private String channelId;

    public String getFollow() {
        return follow;
    }

    public void setFollow(String follow) {
        this.follow = follow;
    }

    @JsonProperty("follow")
    private String follow;
    @JsonProperty("regId")
    private String regId;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }
}
