/*
 * Holds the parsed reply to a post-list request: a status code and status text, then a list of
 * posts. Each post nests one channel, one author, a list of attachments and a list of tag strings.
 * Jackson fills the outer object and recurses into the static nested types through their typed
 * fields, so each nested class needs its no-argument constructor and its setters or annotated
 * fields. Every class ignores unknown keys, so extra server fields are dropped without failing the
 * parse, and any missing key leaves its field null.
 */
package com.melnevel.connect.world.worldhome.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Without this, any key the server adds would make deserialization throw instead of being skipped.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorldRespPojo {

    /**
     * This is a boxed Integer rather than an int, so a reply that lacks statusCode stays null and
     * can be told apart from 0.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("status")
    private String status;
    /**
     * The key is "Data" with a capital D, and Jackson matches names case-sensitively by default,
     * so a key of "data" would not fill this list. The list starts null and stays null when the
     * key is absent, so callers must check it before iterating.
     */
    @JsonProperty("Data")
    private List<Datum> data = null;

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

    /**
     * Returns the stored list itself, so any change a caller makes to it shows through this
     * object.
     */
    @JsonProperty("Data")
    public List<Datum> getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(List<Datum> data) {
        // Replaces the list reference outright; during parsing Jackson passes in the list it has
        // just built.
        this.data = data;
    }



    /**
     * One post. The field and both accessors carry the same key, so Jackson merges them into one
     * property; changing a key means changing all three annotations together.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {

        /**
         * Ids, times and counts are all kept as strings, so any sorting or arithmetic on them
         * needs the caller to parse them first.
         */
        @JsonProperty("postId")
        private String postId;
        @JsonProperty("postTitle")
        private String postTitle;
        @JsonProperty("postDescription")
        private String postDescription;
        @JsonProperty("postTime")
        private String postTime;
        @JsonProperty("postViewCount")
        private String postViewCount;
        @JsonProperty("postCommentsCount")
        private String postCommentsCount;
        /**
         * The two acknowledgement fields are also strings, and the values the server sends are
         * stored as text without being interpreted.
         */
        @JsonProperty("postAcknowledge")
        private String postAcknowledge;
        @JsonProperty("postUserAcknowledged")
        private String postUserAcknowledged;
        /**
         * This nested object is parsed into PostChannel; a null or missing value leaves the field
         * null.
         */
        @JsonProperty("postChannel")
        private PostChannel postChannel;
        /**
         * Like data, this starts null, so a post sent without this key has a null list, not an
         * empty one; it is empty only when the server sends an empty array.
         */
        @JsonProperty("postAttachment")
        private List<PostAttachment> postAttachment = null;
        @JsonProperty("postUser")
        private PostUser postUser;
        /**
         * Tags arrive as a JSON array of plain strings.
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

        /**
         * Returns the value exactly as received, so an absent key gives null rather than "0".
         */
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
         * Returns the live list; its element type tells Jackson to build one PostAttachment for
         * each array entry.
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
     * The author of a post. Its keys are all lower case, such as "regid", unlike the "regId" used
     * by the request classes, and Jackson does not treat the two spellings as the same key.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostUser {

        @JsonProperty("regid")
        private String regid;
        @JsonProperty("name")
        private String name;
        /**
         * Stored as the raw string that was sent; nothing here checks or resolves it.
         */
        @JsonProperty("profileimage")
        private String profileimage;
        @JsonProperty("qbid")
        private String qbid;
        @JsonProperty("abuid")
        private String abuid;

        /**
         * Each getter returns the stored value unchanged and none falls back to a default, so any
         * of them can return null.
         */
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
     * One attachment of a post. attachmentId is a boxed Integer, so a value in the reply that
     * cannot be read as a number makes the whole parse fail, unlike the string fields around it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostAttachment {

        @JsonProperty("attachmentId")
        private Integer attachmentId;
        @JsonProperty("attachmenturl")
        private String attachmenturl;
        /**
         * Keys are matched exactly as spelled in these annotations, so renaming the Java field or
         * its accessors alone leaves the JSON key unchanged.
         */
        @JsonProperty("attachmetTitle")
        private String attachmetTitle;
        @JsonProperty("attachmentDescription")
        private String attachmentDescription;
        @JsonProperty("attchmentType")
        private String attchmentType;
        /**
         * thumbnailurl has no accessor annotations; Jackson still links getThumbnailurl and
         * setThumbnailurl to this property through bean naming, and the field annotation supplies
         * the key.
         */
        @JsonProperty("thumbnailurl")
        private String thumbnailurl;

        public String getThumbnailurl() {
            return thumbnailurl;
        }

        public void setThumbnailurl(String thumbnailurl) {
            this.thumbnailurl = thumbnailurl;
        }

        @JsonProperty("attachmentId")
        public Integer getAttachmentId() {
            return attachmentId;
        }

        @JsonProperty("attachmentId")
        public void setAttachmentId(Integer attachmentId) {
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
     * The channel a post belongs to, filled from the nested postChannel object.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostChannel {

        @JsonProperty("channelId")
        private String channelId;
        @JsonProperty("channelName")
        private String channelName;
        @JsonProperty("channelImage")
        private String channelImage;
        /**
         * channelAdminApprove and channelUserId take their keys from these field annotations
         * alone; their plain accessors join them through bean naming, as with thumbnailurl.
         */
        @JsonProperty("channelAdminApprove")
        private String channelAdminApprove;
        @JsonProperty("channelUserId")
        private String channelUserId;

        public String getChannelUserId() {
            return channelUserId;
        }

        public void setChannelUserId(String channelUserId) {
            this.channelUserId = channelUserId;
        }

        public String getChannelAdminApprove() {
            return channelAdminApprove;
        }

        public void setChannelAdminApprove(String channelAdminApprove) {
            this.channelAdminApprove = channelAdminApprove;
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

        /**
         * Returns the channel image value as sent, or null when the key was missing.
         */
        @JsonProperty("channelImage")
        public String getChannelImage() {
            return channelImage;
        }

        @JsonProperty("channelImage")
        public void setChannelImage(String channelImage) {
            this.channelImage = channelImage;
        }

    }
}
