/*
 * Holds a comment's four string fields. Jackson writes each under the key in its @JsonProperty,
 * which is repeated on the getter and setter so the pair always agrees. The class neither escapes
 * nor formats anything and stores values exactly as given.
 */
package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for a comment on a post. commenttxt is Java-escaped by the caller; time is
 * "yyyy-MM-dd HH:mm" in GMT.
 */
public class ReplyToPostReqPojo {

    /**
     * Sent exactly as set, so any escaping must happen before setCommenttxt.
     */
    @JsonProperty("commenttxt")
    private String commenttxt;
    @JsonProperty("postId")
    private String postId;
    @JsonProperty("regId")
    private String regId;
    /**
     * The time text is not parsed or checked here.
     */
    @JsonProperty("time")
    private String time;

    @JsonProperty("commenttxt")
    public String getCommenttxt() {
        return commenttxt;
    }

    @JsonProperty("commenttxt")
    public void setCommenttxt(String commenttxt) {
        this.commenttxt = commenttxt;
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

    @JsonProperty("time")
    public String getTime() {
        return time;
    }

    @JsonProperty("time")
    public void setTime(String time) {
        this.time = time;
    }
}
