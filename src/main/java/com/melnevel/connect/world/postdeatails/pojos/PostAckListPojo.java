package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for the users who acknowledged a post. acknowledge is "Y" to list those who did.
 */
public class PostAckListPojo {

    @JsonProperty("postId")
    private String postId;
    @JsonProperty("acknowledge")
    private String acknowledge;

    @JsonProperty("postId")
    public String getPostId() {
        return postId;
    }

    @JsonProperty("postId")
    public void setPostId(String postId) {
        this.postId = postId;
    }

    @JsonProperty("acknowledge")
    public String getAcknowledge() {
        return acknowledge;
    }

    @JsonProperty("acknowledge")
    public void setAcknowledge(String acknowledge) {
        this.acknowledge = acknowledge;
    }
}
