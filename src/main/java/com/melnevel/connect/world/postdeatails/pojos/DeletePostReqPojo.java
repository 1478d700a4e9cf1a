/*
 * Holds three string ids, channelId, postId and regId, for one request body. Each key is pinned by
 * @JsonProperty on the field and both accessors, so the JSON names do not follow the Java names.
 * Unset fields stay null.
 */
package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for deleting a post of a channel.
 */
public class DeletePostReqPojo {

    @JsonProperty("channelId")
    private String channelId;
    @JsonProperty("postId")
    private String postId;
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

    @JsonProperty("postId")
    public String getPostId() {
        return postId;
    }

    @JsonProperty("postId")
    public void setPostId(String postId) {
        this.postId = postId;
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
