/*
 * Maps a JSON reply about one channel into Java objects, which Jackson fills through the annotated
 * setters. The top-level object carries a numeric status code, a status text and a "Data" block.
 * That block holds one ChannelInfo for the channel itself and a list of ChannelDetail entries,
 * each nesting its own PostChannel, PostUser, attachment list and tag list. Every class here tells
 * Jackson to skip keys it does not know, so extra server fields never break parsing, while a
 * missing key leaves the matching field null. There is no logic: values pass through the getters
 * and setters unchanged.
 */
package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Root of the mapping and the type to hand to an ObjectMapper read call. Because unknown keys are
 * skipped, a reply with additional top-level keys still parses, and only these three keys are
 * bound.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelDetailsRespPojo {

    /**
     * A boxed Integer rather than int, so a reply without "statusCode" leaves null here instead of
     * 0. Callers comparing it to a number must check for null before unboxing.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * Text kept exactly as read; nothing here checks it against statusCode.
     */
    @JsonProperty("status")
    private String status;
    /**
     * Bound to the key "Data" with a capital D. JSON keys match case-sensitively, so a reply
     * spelling it "data" would be skipped as unknown and this field would stay null.
     */
    @JsonProperty("Data")
    private Data data;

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
     * The field, the getter and the setter all carry the same key so Jackson sees one property.
     * Changing only one of the three annotation values would spread the property across different
     * JSON keys for reading and writing.
     */
    @JsonProperty("Data")
    public Data getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(Data data) {
        this.data = data;
    }


    /**
     * One post in the channel listing. Every scalar, including counts and flags, is held as a
     * String exactly as read, so any arithmetic or boolean test needs the caller to parse the
     * value and to handle null or non-numeric text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChannelDetail {

        @JsonProperty("postId")
        private String postId;
        @JsonProperty("postTitle")
        private String postTitle;
        @JsonProperty("postDescription")
        private String postDescription;
        /**
         * Kept as raw text with no date format applied, so parsing and time-zone handling belong
         * to the code that reads it.
         */
        @JsonProperty("postTime")
        private String postTime;
        /**
         * A count held as a String. A value such as "12" must go through Integer.parseInt or
         * similar before use, and that call throws NumberFormatException on null, on "" or on text
         * like "12k".
         */
        @JsonProperty("postViewCount")
        private String postViewCount;
        /**
         * Follows the same parse-before-use rule as postViewCount.
         */
        @JsonProperty("postCommentsCount")
        private String postCommentsCount;
        /**
         * postAcknowledge and postUserAcknowledged are both plain Strings, and this class does not
         * fix which texts mean true. Comparisons must match whatever the reply sends.
         */
        @JsonProperty("postAcknowledge")
        private String postAcknowledge;
        @JsonProperty("postUserAcknowledged")
        private String postUserAcknowledged;
        /**
         * Bound to PostChannel, which gives each post its own set of channel fields alongside the
         * top-level ChannelInfo.
         */
        @JsonProperty("postChannel")
        private PostChannel postChannel;
        /**
         * Starts as null, not an empty list, and stays null when the reply omits "postAttachment"
         * or sends JSON null. A JSON array, even an empty one, replaces it with a list of
         * PostAttachment, so iterate only after a null check.
         */
        @JsonProperty("postAttachment")
        private List<PostAttachment> postAttachment = null;
        /**
         * Bound to PostUser, which has the same five keys as UserDetails but is a separate class,
         * so an edit to one does not carry over to the other.
         */
        @JsonProperty("postUser")
        private PostUser postUser;
        /**
         * A list of tag texts that follows the same null-when-absent rule as postAttachment.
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
     * Describes the channel as a whole and is read from Data.channelInfo. Like ChannelDetail, it
     * keeps every scalar as a String.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ChannelInfo {

        @JsonProperty("channelId")
        private String channelId;
        @JsonProperty("channelName")
        private String channelName;
        @JsonProperty("channelType")
        private String channelType;
        @JsonProperty("channelImage")
        private String channelImage;
        @JsonProperty("channelAdminApprove")
        private String channelAdminApprove;
        /**
         * A String flag kept as sent; the texts it can take are set by the reply, not here.
         */
        @JsonProperty("channelFollow")
        private String channelFollow;
        @JsonProperty("channelDesc")
        private String channelDesc;
        /**
         * The same String count as in ChannelDetail: "1500" stays text until a caller parses it.
         */
        @JsonProperty("channelFollowCount")
        private String channelFollowCount;
        /**
         * Bound to UserDetails and left null when the key is absent.
         */
        @JsonProperty("userDetails")
        private UserDetails userDetails;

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

        @JsonProperty("channelDesc")
        public String getChannelDesc() {
            return channelDesc;
        }

        @JsonProperty("channelDesc")
        public void setChannelDesc(String channelDesc) {
            this.channelDesc = channelDesc;
        }

        @JsonProperty("channelFollowCount")
        public String getChannelFollowCount() {
            return channelFollowCount;
        }

        @JsonProperty("channelFollowCount")
        public void setChannelFollowCount(String channelFollowCount) {
            this.channelFollowCount = channelFollowCount;
        }

        @JsonProperty("userDetails")
        public UserDetails getUserDetails() {
            return userDetails;
        }

        @JsonProperty("userDetails")
        public void setUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }

    }

    /**
     * Payload under the root's "Data" key, joining the channel description to its list of posts.
     * Either part can be null on its own if the reply leaves it out.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        @JsonProperty("channelInfo")
        private ChannelInfo channelInfo;
        /**
         * Null when the key is absent, as with the other lists. When present, elements keep the
         * order of the JSON array.
         */
        @JsonProperty("channelDetails")
        private List<ChannelDetail> channelDetails = null;

        @JsonProperty("channelInfo")
        public ChannelInfo getChannelInfo() {
            return channelInfo;
        }

        @JsonProperty("channelInfo")
        public void setChannelInfo(ChannelInfo channelInfo) {
            this.channelInfo = channelInfo;
        }

        @JsonProperty("channelDetails")
        public List<ChannelDetail> getChannelDetails() {
            return channelDetails;
        }

        @JsonProperty("channelDetails")
        public void setChannelDetails(List<ChannelDetail> channelDetails) {
            this.channelDetails = channelDetails;
        }

    }

    /**
     * One attachment of a post, read from an element of the postAttachment array.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostAttachment {

        @JsonProperty("attachmentId")
        private String attachmentId;
        /**
         * The JSON keys in this class must match the reply exactly, for example "attachmenturl" in
         * lower case, "attachmetTitle" and "attchmentType". Java names can change freely, but an
         * altered annotation value would stop that key from binding. Because unknown keys are
         * skipped, the field would then stay null with no error.
         */
        @JsonProperty("attachmenturl")
        private String attachmenturl;
        @JsonProperty("thumbnailurl")
        private String thumbnailurl;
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
     * Channel fields repeated inside each post. It declares channelUserId, which ChannelInfo
     * lacks, and omits channelAdminApprove and userDetails, which ChannelInfo has, so the two
     * classes are not interchangeable.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostChannel {
        public String getChannelUserId() {
            return channelUserId;
        }

        public void setChannelUserId(String channelUserId) {
            this.channelUserId = channelUserId;
        }

        @JsonProperty("channelUserId")
        private String channelUserId;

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
        @JsonProperty("channelDesc")
        private String channelDesc;
        @JsonProperty("channelFollowCount")
        private String channelFollowCount;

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

        @JsonProperty("channelDesc")
        public String getChannelDesc() {
            return channelDesc;
        }

        @JsonProperty("channelDesc")
        public void setChannelDesc(String channelDesc) {
            this.channelDesc = channelDesc;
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
     * Author of a post, read from ChannelDetail.postUser. The keys regid, name, profileimage,
     * abuid and qbid are all lower case and bound as Strings.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PostUser {

        @JsonProperty("regid")
        private String regid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileimage")
        private String profileimage;
        @JsonProperty("abuid")
        private String abuid;
        @JsonProperty("qbid")
        private String qbid;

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

        @JsonProperty("abuid")
        public String getAbuid() {
            return abuid;
        }

        @JsonProperty("abuid")
        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }

        @JsonProperty("qbid")
        public String getQbid() {
            return qbid;
        }

        @JsonProperty("qbid")
        public void setQbid(String qbid) {
            this.qbid = qbid;
        }

    }

    /**
     * Owner details nested in ChannelInfo.userDetails. The keys and types are the same as in
     * PostUser, so a key change in the reply may need the same edit in both classes.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserDetails {

        @JsonProperty("regid")
        private String regid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileimage")
        private String profileimage;
        @JsonProperty("abuid")
        private String abuid;
        @JsonProperty("qbid")
        private String qbid;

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

        @JsonProperty("abuid")
        public String getAbuid() {
            return abuid;
        }

        @JsonProperty("abuid")
        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }

        @JsonProperty("qbid")
        public String getQbid() {
            return qbid;
        }

        @JsonProperty("qbid")
        public void setQbid(String qbid) {
            this.qbid = qbid;
        }

    }
}
