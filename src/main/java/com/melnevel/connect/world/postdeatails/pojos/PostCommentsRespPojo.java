/*
 * Maps a JSON reply with Jackson into a tree of plain objects: a top-level status code and status
 * text, then a "Data" object that holds one post's details and the list of its comments.
 * Deserialization runs from the top down. It goes from this class into Data, then into Postdetails
 * (with its channel, attachments, author and tags) and into each PostCommentDetail with its
 * CommentUser. Each class only stores what the mapper passes to its setters and does no
 * validation, conversion or linking of values, so any key missing from the JSON leaves its field
 * null.
 */
package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Without this flag, a default ObjectMapper throws on any JSON key that has no matching property;
 * with it, extra keys are dropped silently. The flag covers this class only, which is why each
 * nested class carries its own copy.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostCommentsRespPojo {

    /**
     * This is a boxed Integer rather than an int, so an absent "statusCode" stays null instead of
     * becoming 0. Check it for null before comparing it as a number or unboxing it, or a
     * NullPointerException follows.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("status")
    private String status;
    /**
     * The key is capitalized "Data", unlike the other keys. Jackson matches key names
     * case-sensitively by default, so a reply that used "data" would leave this field null rather
     * than fail, because the unmatched key is ignored.
     */
    @JsonProperty("Data")
    private Data data;

    /**
     * The same key name sits on the field, the getter and the setter. When renaming a key, change
     * all three together so Jackson sees one property under one name.
     */
    @JsonProperty("statusCode")
    public Integer getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("Data")
    public Data getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(Data data) {
        this.data = data;
    }


    /**
     * Static nested classes such as this one can be built by Jackson through their implicit
     * no-argument constructor without an enclosing PostCommentsRespPojo instance. Making them
     * inner (non-static) classes would stop Jackson from constructing them.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostAttachment {

        @JsonProperty("attachmentId")
        private String attachmentId;
        @JsonProperty("attachmenturl")
        private String attachmenturl;
        @JsonProperty("thumbnailurl")
        private String thumbnailurl;
        /**
         * Key strings such as "attachmetTitle" and "attchmentType" must match the reply's keys
         * letter for letter. The Java names can change freely because binding follows the
         * annotation, but editing the quoted key stops the value from arriving.
         */
        @JsonProperty("attachmetTitle")
        private String attachmetTitle;
        @JsonProperty("attachmentDescription")
        private String attachmentDescription;
        @JsonProperty("attchmentType")
        private String attchmentType;

        @JsonProperty("attachmentId")
        public String getAttachmentId() {
            return attachmentId;
        }

        @JsonProperty("attachmentId")
        public void setAttachmentId(String attachmentId) {
            this.attachmentId = attachmentId;
        }

        @JsonProperty("attachmenturl")
        public String getAttachmenturl() {
            return attachmenturl;
        }

        @JsonProperty("attachmenturl")
        public void setAttachmenturl(String attachmenturl) {
            this.attachmenturl = attachmenturl;
        }

        @JsonProperty("thumbnailurl")
        public String getThumbnailurl() {
            return thumbnailurl;
        }

        @JsonProperty("thumbnailurl")
        public void setThumbnailurl(String thumbnailurl) {
            this.thumbnailurl = thumbnailurl;
        }

        @JsonProperty("attachmetTitle")
        public String getAttachmetTitle() {
            return attachmetTitle;
        }

        @JsonProperty("attachmetTitle")
        public void setAttachmetTitle(String attachmetTitle) {
            this.attachmetTitle = attachmetTitle;
        }

        @JsonProperty("attachmentDescription")
        public String getAttachmentDescription() {
            return attachmentDescription;
        }

        @JsonProperty("attachmentDescription")
        public void setAttachmentDescription(String attachmentDescription) {
            this.attachmentDescription = attachmentDescription;
        }

        @JsonProperty("attchmentType")
        public String getAttchmentType() {
            return attchmentType;
        }

        @JsonProperty("attchmentType")
        public void setAttchmentType(String attchmentType) {
            this.attchmentType = attchmentType;
        }

    }

    /**
     * Holds a post's channel, reached through Postdetails.getPostChannel(). All of its values,
     * including the follower count, are held as strings exactly as they come from the mapper.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostChannel {

        @JsonProperty("channelId")
        private String channelId;
        @JsonProperty("channelName")
        private String channelName;
        @JsonProperty("channelType")
        private String channelType;
        @JsonProperty("channelImage")
        private String channelImage;
        @JsonProperty("channelFollow")
        private String channelFollow;
        /**
         * This is kept as a String, so code that shows or compares it as a number must parse it
         * and handle null or non-numeric text itself.
         */
        @JsonProperty("channelFollowCount")
        private String channelFollowCount;
        @JsonProperty("channelUserId")
        private String channelUserId;

        /**
         * These two accessors carry no annotation, yet they still bind to "channelUserId". Jackson
         * joins getChannelUserId and setChannelUserId to the annotated field because their bean
         * property name matches, so the key comes from the field's annotation.
         */
        public String getChannelUserId() {
            return channelUserId;
        }

        public void setChannelUserId(String channelUserId) {
            this.channelUserId = channelUserId;
        }

        @JsonProperty("channelId")
        public String getChannelId() {
            return channelId;
        }

        @JsonProperty("channelId")
        public void setChannelId(String channelId) {
            this.channelId = channelId;
        }

        @JsonProperty("channelName")
        public String getChannelName() {
            return channelName;
        }

        @JsonProperty("channelName")
        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @JsonProperty("channelType")
        public String getChannelType() {
            return channelType;
        }

        @JsonProperty("channelType")
        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        @JsonProperty("channelImage")
        public String getChannelImage() {
            return channelImage;
        }

        @JsonProperty("channelImage")
        public void setChannelImage(String channelImage) {
            this.channelImage = channelImage;
        }

        @JsonProperty("channelFollow")
        public String getChannelFollow() {
            return channelFollow;
        }

        @JsonProperty("channelFollow")
        public void setChannelFollow(String channelFollow) {
            this.channelFollow = channelFollow;
        }

        @JsonProperty("channelFollowCount")
        public String getChannelFollowCount() {
            return channelFollowCount;
        }

        @JsonProperty("channelFollowCount")
        public void setChannelFollowCount(String channelFollowCount) {
            this.channelFollowCount = channelFollowCount;
        }
    }

    /**
     * Holds the post's author, filled from "postUser". It has the same five keys as CommentUser,
     * but the two are separate types, and neither can be assigned to the other.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostUser {

        @JsonProperty("regid")
        private String regid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileimage")
        private String profileimage;
        @JsonProperty("qbid")
        private String qbid;
        @JsonProperty("abuid")
        private String abuid;

        @JsonProperty("regid")
        public String getRegid() {
            return regid;
        }

        @JsonProperty("regid")
        public void setRegid(String regid) {
            this.regid = regid;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("profileimage")
        public String getProfileimage() {
            return profileimage;
        }

        @JsonProperty("profileimage")
        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        @JsonProperty("qbid")
        public String getQbid() {
            return qbid;
        }

        @JsonProperty("qbid")
        public void setQbid(String qbid) {
            this.qbid = qbid;
        }

        @JsonProperty("abuid")
        public String getAbuid() {
            return abuid;
        }

        @JsonProperty("abuid")
        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }
    }

    /**
     * Holds a single post as sent under "postdetails". Each of its nested objects and lists is
     * null when its key is absent or null in the JSON.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Postdetails {

        @JsonProperty("postId")
        private String postId;
        @JsonProperty("postTitle")
        private String postTitle;
        @JsonProperty("postDescription")
        private String postDescription;
        /**
         * The time is kept as the raw string from the reply. No parsing or time-zone handling
         * happens here, so callers must convert it themselves.
         */
        @JsonProperty("postTime")
        private String postTime;
        /**
         * The view, comment and acknowledgement counts below are all Strings.
         * getPostCommentsCount() reports what the reply carried and is not computed from the size
         * of Data.getPostCommentDetails(), so nothing here keeps the two equal.
         */
        @JsonProperty("postViewCount")
        private String postViewCount;
        @JsonProperty("postCommentsCount")
        private String postCommentsCount;
        @JsonProperty("postAcknowledge")
        private String postAcknowledge;
        @JsonProperty("postUserAcknowledged")
        private String postUserAcknowledged;
        @JsonProperty("postChannel")
        private PostChannel postChannel;
        /**
         * This list starts as null and stays null when "postAttachment" is missing, while an empty
         * JSON array gives an empty list. Callers must check for both null and emptiness before
         * indexing.
         */
        @JsonProperty("postAttachment")
        private List<PostAttachment> postAttachment = null;
        @JsonProperty("postUser")
        private PostUser postUser;
        /**
         * Each tag is a plain string, kept in the order of the JSON array. Like the attachment
         * list, it is null when the key is absent.
         */
        @JsonProperty("tags")
        private List<String> tags = null;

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

        @JsonProperty("postDescription")
        public String getPostDescription() {
            return postDescription;
        }

        @JsonProperty("postDescription")
        public void setPostDescription(String postDescription) {
            this.postDescription = postDescription;
        }

        @JsonProperty("postTime")
        public String getPostTime() {
            return postTime;
        }

        @JsonProperty("postTime")
        public void setPostTime(String postTime) {
            this.postTime = postTime;
        }

        @JsonProperty("postViewCount")
        public String getPostViewCount() {
            return postViewCount;
        }

        @JsonProperty("postViewCount")
        public void setPostViewCount(String postViewCount) {
            this.postViewCount = postViewCount;
        }

        @JsonProperty("postCommentsCount")
        public String getPostCommentsCount() {
            return postCommentsCount;
        }

        @JsonProperty("postCommentsCount")
        public void setPostCommentsCount(String postCommentsCount) {
            this.postCommentsCount = postCommentsCount;
        }

        @JsonProperty("postAcknowledge")
        public String getPostAcknowledge() {
            return postAcknowledge;
        }

        @JsonProperty("postAcknowledge")
        public void setPostAcknowledge(String postAcknowledge) {
            this.postAcknowledge = postAcknowledge;
        }

        @JsonProperty("postUserAcknowledged")
        public String getPostUserAcknowledged() {
            return postUserAcknowledged;
        }

        @JsonProperty("postUserAcknowledged")
        public void setPostUserAcknowledged(String postUserAcknowledged) {
            this.postUserAcknowledged = postUserAcknowledged;
        }

        @JsonProperty("postChannel")
        public PostChannel getPostChannel() {
            return postChannel;
        }

        @JsonProperty("postChannel")
        public void setPostChannel(PostChannel postChannel) {
            this.postChannel = postChannel;
        }

        /**
         * Returns the stored list itself, not a copy, so adding to or removing from the result
         * changes this object.
         */
        @JsonProperty("postAttachment")
        public List<PostAttachment> getPostAttachment() {
            return postAttachment;
        }

        @JsonProperty("postAttachment")
        public void setPostAttachment(List<PostAttachment> postAttachment) {
            this.postAttachment = postAttachment;
        }

        @JsonProperty("postUser")
        public PostUser getPostUser() {
            return postUser;
        }

        @JsonProperty("postUser")
        public void setPostUser(PostUser postUser) {
            this.postUser = postUser;
        }

        @JsonProperty("tags")
        public List<String> getTags() {
            return tags;
        }

        @JsonProperty("tags")
        public void setTags(List<String> tags) {
            this.tags = tags;
        }

    }

    /**
     * Holds the author of one comment, reached through PostCommentDetail.getCommentUser(). A null
     * here means that comment's JSON had no "commentUser" object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class CommentUser {

        @JsonProperty("regid")
        private String regid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileimage")
        private String profileimage;
        @JsonProperty("qbid")
        private String qbid;
        @JsonProperty("abuid")
        private String abuid;

        @JsonProperty("regid")
        public String getRegid() {
            return regid;
        }

        @JsonProperty("regid")
        public void setRegid(String regid) {
            this.regid = regid;
        }

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("profileimage")
        public String getProfileimage() {
            return profileimage;
        }

        @JsonProperty("profileimage")
        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        @JsonProperty("qbid")
        public String getQbid() {
            return qbid;
        }

        @JsonProperty("qbid")
        public void setQbid(String qbid) {
            this.qbid = qbid;
        }

        @JsonProperty("abuid")
        public String getAbuid() {
            return abuid;
        }

        @JsonProperty("abuid")
        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }
    }

    /**
     * Holds one entry of the comment list. Its fields mirror the keys of each element in
     * "postCommentDetails", and the entries keep the order of the JSON array.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostCommentDetail {

        @JsonProperty("commentId")
        private String commentId;
        @JsonProperty("commentTitle")
        private String commentTitle;
        /**
         * This is the raw time string, like postTime. Sorting comments by this value compares text
         * rather than instants unless it is parsed first.
         */
        @JsonProperty("commentTime")
        private String commentTime;
        @JsonProperty("commentUser")
        private CommentUser commentUser;

        @JsonProperty("commentId")
        public String getCommentId() {
            return commentId;
        }

        @JsonProperty("commentId")
        public void setCommentId(String commentId) {
            this.commentId = commentId;
        }

        @JsonProperty("commentTitle")
        public String getCommentTitle() {
            return commentTitle;
        }

        @JsonProperty("commentTitle")
        public void setCommentTitle(String commentTitle) {
            this.commentTitle = commentTitle;
        }

        @JsonProperty("commentTime")
        public String getCommentTime() {
            return commentTime;
        }

        @JsonProperty("commentTime")
        public void setCommentTime(String commentTime) {
            this.commentTime = commentTime;
        }

        @JsonProperty("commentUser")
        public CommentUser getCommentUser() {
            return commentUser;
        }

        @JsonProperty("commentUser")
        public void setCommentUser(CommentUser commentUser) {
            this.commentUser = commentUser;
        }
    }

    /**
     * Holds the payload under the top-level "Data" key. It holds the single post and its comments
     * side by side, with no check that each comment belongs to postdetails.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        @JsonProperty("postdetails")
        private Postdetails postdetails;
        /**
         * This is null when "postCommentDetails" is absent. A post with no comments may arrive as
         * an empty array or as a missing key, which give an empty list and null respectively.
         */
        @JsonProperty("postCommentDetails")
        private List<PostCommentDetail> postCommentDetails = null;

        @JsonProperty("postCommentDetails")
        public List<PostCommentDetail> getPostCommentDetails() {
            return postCommentDetails;
        }

        @JsonProperty("postCommentDetails")
        public void setPostCommentDetails(List<PostCommentDetail> postCommentDetails) {
            this.postCommentDetails = postCommentDetails;
        }

        /**
         * Returns null if the "Data" object had no "postdetails" key. A chain such as
         * getData().getPostdetails().getPostId() therefore needs a null check at each step.
         */
        @JsonProperty("postdetails")
        public Postdetails getPostdetails() {
            return postdetails;
        }

        @JsonProperty("postdetails")
        public void setPostdetails(Postdetails postdetails) {
            this.postdetails = postdetails;
        }
    }


}
