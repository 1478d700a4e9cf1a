/*
 * Holds the post search response that Jackson maps from JSON: a statusCode, a status and a "Data"
 * list of Datum entries. Each Datum nests a PostUser, a PostChannel, a PostAttachment list and a
 * list of tag strings. Every class sets ignoreUnknown, so extra server fields are skipped instead
 * of failing the parse. JSON keys come from the @JsonProperty annotations, not from the Java
 * names, so a key changes only when its annotation is edited. SearchResultsActivity checks and
 * reorders the Data list, and SearchResultsAdapter reads the post, user and channel fields to
 * build each row.
 */
package com.melnevel.connect.world.searchpost.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Properties in the JSON that have no mapping here are dropped instead of raising an error during
 * parsing.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchPostRespPojo {
    /**
     * Declared as Integer rather than int, so a missing key leaves it null instead of 0.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("status")
    private String status;
    /**
     * Mapped from the capitalized key "Data"; a response without that key leaves the list null,
     * which the results screen treats the same as an empty list.
     */
    @JsonProperty("Data")
    private List<Datum> data = null;

    /**
     * Getter and setter repeat the field's key, so reading and writing JSON use the same name.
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

    /**
     * Returns the stored list itself, and SearchResultsActivity reverses it in place, so every
     * later caller sees the reversed order.
     */
    @JsonProperty("Data")
    public List<Datum> getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One matching post. Counts, time and flags are all kept as strings, and any conversion
     * happens where they are used; the adapter parses postTime as epoch milliseconds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {

        @JsonProperty("postId")
        private String postId;
        @JsonProperty("postTitle")
        private String postTitle;
        @JsonProperty("postDescription")
        private String postDescription;
        /**
         * Text holding epoch milliseconds; the adapter's date formatting depends on it being
         * numeric.
         */
        @JsonProperty("postTime")
        private String postTime;
        /**
         * Counts arrive as text and are stored without parsing or validation.
         */
        @JsonProperty("postViewCount")
        private String postViewCount;
        @JsonProperty("postCommentsCount")
        private String postCommentsCount;
        @JsonProperty("postAcknowledge")
        private String postAcknowledge;
        @JsonProperty("postUserAcknowledged")
        private String postUserAcknowledged;
        @JsonProperty("postUser")
        private PostUser postUser;
        @JsonProperty("postChannel")
        private PostChannel postChannel;
        /**
         * Left null when the key is absent; the adapter treats a null list and an empty list alike
         * and hides the attachment icon for both.
         */
        @JsonProperty("postAttachment")
        private List<PostAttachment> postAttachment = null;
        @JsonProperty("tags")
        private List<String> tags = null;

        /**
         * Passed unchanged as the "postId" extra when a result row is tapped.
         */
        @JsonProperty("postId")
        public String getPostId() {
            return postId;
        }

        @JsonProperty("postId")
        public void setPostId(String postId) {
            this.postId = postId;
        }

        /**
         * May contain Java-style escape sequences, which the adapter unescapes before display and
         * before searching for the phrase.
         */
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

        /**
         * The adapter reads only channelName from this object for each row.
         */
        @JsonProperty("postChannel")
        public PostChannel getPostChannel() {
            return postChannel;
        }

        @JsonProperty("postChannel")
        public void setPostChannel(PostChannel postChannel) {
            this.postChannel = postChannel;
        }

        @JsonProperty("postAttachment")
        public List<PostAttachment> getPostAttachment() {
            return postAttachment;
        }

        @JsonProperty("postAttachment")
        public void setPostAttachment(List<PostAttachment> postAttachment) {
            this.postAttachment = postAttachment;
        }

        /**
         * The adapter reads name, profileimage, regid and abuid from this object.
         */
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
     * One file attached to a post; for a post, the adapter uses only whether this list is null or
     * empty. Keys are matched exactly as written in the annotations.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostAttachment {

        @JsonProperty("attachmentId")
        private Integer attachmentId;
        @JsonProperty("attachmenturl")
        private String attachmenturl;
        @JsonProperty("attachmetTitle")
        private String attachmetTitle;
        @JsonProperty("attachmentDescription")
        private String attachmentDescription;
        /**
         * Its getter and setter carry no annotation, but they follow the bean naming for
         * "thumbnailurl", so they map to the same key as the annotated field.
         */
        @JsonProperty("thumbnailurl")
        private String thumbnailurl;
        @JsonProperty("attchmentType")
        private String attchmentType;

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
     * The channel a post belongs to; only channelName is displayed by the adapter.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostChannel {

        @JsonProperty("channelId")
        private Integer channelId;
        @JsonProperty("channelName")
        private String channelName;
        @JsonProperty("channelType")
        private String channelType;
        @JsonProperty("channelImage")
        private String channelImage;
        @JsonProperty("channelFollow")
        private String channelFollow;
        @JsonProperty("channelFollowCount")
        private String channelFollowCount;
        /**
         * Like channelUserId, mapped only through the field annotation; its accessors use the
         * matching bean name, so the key is unchanged.
         */
        @JsonProperty("adminApprove")
        private String adminApprove;
        @JsonProperty("channelUserId")
        private String channelUserId;

        public String getChannelUserId() {
            return channelUserId;
        }

        public void setChannelUserId(String channelUserId) {
            this.channelUserId = channelUserId;
        }

        public String getAdminApprove() {
            return adminApprove;
        }

        public void setAdminApprove(String adminApprove) {
            this.adminApprove = adminApprove;
        }

        @JsonProperty("channelId")
        public Integer getChannelId() {
            return channelId;
        }

        @JsonProperty("channelId")
        public void setChannelId(Integer channelId) {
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
     * The post's author. regid is compared with the regid stored at login to choose between the
     * own-profile screen and the referral-profile screen.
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

        /**
         * Appended directly to the image path built by the adapter, so it is expected to be a file
         * name or a relative path.
         */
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

        /**
         * Sent as the "EXTRA_REFER_ID" extra when another user's name is tapped.
         */
        @JsonProperty("abuid")
        public String getAbuid() {
            return abuid;
        }

        @JsonProperty("abuid")
        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }
    }

}
