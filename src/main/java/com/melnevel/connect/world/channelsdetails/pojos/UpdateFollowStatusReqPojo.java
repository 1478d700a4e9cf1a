package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Approves ("Y") or removes ("N") one follower of a channel. regId is the follower's, not the
 * channel admin's. Same keys as FollowReqPojo.
 */
public class UpdateFollowStatusReqPojo {

    @JsonProperty("channelId")
    private String channelId;
    @JsonProperty("follow")
    private String follow;
    @JsonProperty("regId")
    private String regId;

    @JsonProperty("channelId")
    public String getChannelId() {
        return channelId;
    }

    @JsonProperty("channelId")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @JsonProperty("follow")
    public String getFollow() {
        return follow;
    }

    @JsonProperty("follow")
    public void setFollow(String follow) {
        this.follow = follow;
    }

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }
}
