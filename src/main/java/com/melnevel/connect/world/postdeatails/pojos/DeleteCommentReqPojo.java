/*
 * Carries two string ids that Jackson writes under the keys named in @JsonProperty. The annotation
 * is repeated on the field, getter and setter, so each key stays fixed if a member is renamed.
 */
package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for deleting one comment of a post.
 */
public class DeleteCommentReqPojo {

    @JsonProperty("commentId")
    private String commentId;
    @JsonProperty("postId")
    private String postId;

    @JsonProperty("commentId")
    public String getCommentId() {
        return commentId;
    }

    @JsonProperty("commentId")
    public void setCommentId(String commentId) {
        this.commentId = commentId;
    }

    @JsonProperty("postId")
    public String getPostId() {
        return postId;
    }

    @JsonProperty("postId")
    public void setPostId(String postId) {
        this.postId = postId;
    }
}
