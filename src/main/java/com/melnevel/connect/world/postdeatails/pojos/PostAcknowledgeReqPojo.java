/*
 * Holds two string ids. @JsonProperty is repeated on each field and its accessors, so Jackson
 * writes the keys postId and regId whatever the members are called.
 */
package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body recording that the user regId acknowledged the post.
 */
public class PostAcknowledgeReqPojo {

    @JsonProperty("postId")
    private String postId;
    @JsonProperty("regId")
    private String regId;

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
