/*
 * Holds the three strings of a request that edits a post's text (registration id, post id and new
 * title), bound by Jackson to and from JSON keys of the same names through both the fields and
 * their annotated accessors.
 */
package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for editing the text of a post. postTitle is Java-escaped by the caller.
 */
public class UpdatePostReqPojo {

    @JsonProperty("regId")
    private String regId;
    @JsonProperty("postId")
    private String postId;
    /**
     * No check is made here, so a null or empty title is sent on exactly as it was set.
     */
    @JsonProperty("postTitle")
    private String postTitle;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("postId")
    public String getPostId() {
        return postId;
    }

    @JsonProperty("postId")
    public void setPostId(String postId) {
        this.postId = postId;
    }

    @JsonProperty("postTitle")
    public String getPostTitle() {
        return postTitle;
    }

    @JsonProperty("postTitle")
    public void setPostTitle(String postTitle) {
        this.postTitle = postTitle;
    }
}
