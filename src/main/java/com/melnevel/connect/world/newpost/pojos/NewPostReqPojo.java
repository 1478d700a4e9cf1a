package com.melnevel.connect.world.newpost.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Request body for a new post in a channel. title is the post text (Java-escaped by the
 * callers), acknowledge is "Y" when readers must acknowledge the post, postDate is
 * "yyyy-MM-dd HH:mm" in GMT.
 */
public class NewPostReqPojo {

    @JsonProperty("channelId")
    private String channelId;
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("title")
    private String title;
    @JsonProperty("acknowledge")
    private String acknowledge;
    @JsonProperty("postDate")
    private String postDate;
    /**
     * Empty when the post has no file; otherwise one entry for the uploaded file.
     */
    @JsonProperty("attachments")
    private List<Attachment> attachments = null;
    /**
     * Held as List<?> because one caller passes a List<Tag> and another a List<String>; both
     * send an empty list today. Read back, the elements are whatever the JSON holds.
     */
    @JsonProperty("tags")
    private List<?> tags = null;

    @JsonProperty("channelId")
    public String getChannelId() {
        return channelId;
    }

    @JsonProperty("channelId")
    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("title")
    public String getTitle() {
        return title;
    }

    @JsonProperty("title")
    public void setTitle(String title) {
        this.title = title;
    }

    @JsonProperty("acknowledge")
    public String getAcknowledge() {
        return acknowledge;
    }

    @JsonProperty("acknowledge")
    public void setAcknowledge(String acknowledge) {
        this.acknowledge = acknowledge;
    }

    @JsonProperty("postDate")
    public String getPostDate() {
        return postDate;
    }

    @JsonProperty("postDate")
    public void setPostDate(String postDate) {
        this.postDate = postDate;
    }

    @JsonProperty("attachments")
    public List<Attachment> getAttachments() {
        return attachments;
    }

    @JsonProperty("attachments")
    public void setAttachments(List<Attachment> attachments) {
        this.attachments = attachments;
    }

    @JsonProperty("tags")
    public List<?> getTags() {
        return tags;
    }

    @JsonProperty("tags")
    public void setTags(List<?> tags) {
        this.tags = tags;
    }

    /**
     * The uploaded file of a post: the paths the upload call returned, its title and its type
     * ("image", "video", ...).
     */
    public static class Attachment {

        @JsonProperty("attachmentURL")
        private String attachmentURL;
        @JsonProperty("thumbnailUrl")
        private String thumbnailUrl;
        @JsonProperty("title")
        private String title;
        @JsonProperty("type")
        private String type;

        @JsonProperty("attachmentURL")
        public String getAttachmentURL() {
            return attachmentURL;
        }

        @JsonProperty("attachmentURL")
        public void setAttachmentURL(String attachmentURL) {
            this.attachmentURL = attachmentURL;
        }

        @JsonProperty("thumbnailUrl")
        public String getThumbnailUrl() {
            return thumbnailUrl;
        }

        @JsonProperty("thumbnailUrl")
        public void setThumbnailUrl(String thumbnailUrl) {
            this.thumbnailUrl = thumbnailUrl;
        }

        @JsonProperty("title")
        public String getTitle() {
            return title;
        }

        @JsonProperty("title")
        public void setTitle(String title) {
            this.title = title;
        }

        @JsonProperty("type")
        public String getType() {
            return type;
        }

        @JsonProperty("type")
        public void setType(String type) {
            this.type = type;
        }
    }

    /**
     * Element type of the tag list that NewPostActivity passes. No caller fills one in, so it has
     * no members.
     */
    public static class Tag {
    }
}
