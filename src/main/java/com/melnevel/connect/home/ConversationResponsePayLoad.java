/*
 * Maps the JSON reply of the conversation history call: a status code, status text and a "Data"
 * array whose entries become Datum objects, each describing one conversation with its
 * counterpart's contact details, latest message and availability. A Datum may in turn carry an
 * "adviceGivens" array of AdviceGiven entries with their own contact fields. Jackson fills
 * everything through annotated setters or fields, and every class skips keys it does not declare,
 * so extra server fields do not break parsing. Nothing is computed here; callers read the getters
 * after deserialization and must null-check the lists and any field the reply omitted.
 */
package com.melnevel.connect.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * This model class is used to get the response payload from Conversation History API.
 * The response payload corrresponds to the conversations with the specified abuid.
 */


@JsonIgnoreProperties(ignoreUnknown=true)
public class ConversationResponsePayLoad {

    /**
     * Kept as a String rather than a number, so checks against a code must use string equality,
     * not numeric comparison.
     */
    @JsonProperty("statusCode")
    private String statusCode;

    /**
     * Read from "status" here, unlike the activity summary reply, which uses "statusMessage"; the
     * two keys are not interchangeable between the payloads.
     */
    @JsonProperty("status")
    private String status;

    /**
     * Stays null when the reply has no "Data" key, so callers must check for null before
     * iterating; an empty JSON array gives an empty list instead.
     */
    @JsonProperty("Data")
    private List<Datum> data = null;

    /**
     * The same key is named on the field and on both accessors so they bind as one property;
     * changing one name without the others lets them disagree about which JSON key is read or
     * written.
     */
    @JsonProperty("statusCode")
    public String getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(String statusCode) {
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
    public List<Datum> getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One entry of a conversation's "adviceGivens" array; static, so Jackson can create it without
     * an enclosing instance. Its image key is "profileImg" while Datum uses "profileImage", so the
     * two classes cannot share one mapping for images.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class AdviceGiven {

        /**
         * The only snake_case key in these payloads; the reply must send advice_given_id, not
         * adviceGivenId, or the value stays null.
         */
        @JsonProperty("advice_given_id")
        private String adviceGivenId;
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        @JsonProperty("countryCode")
        private String countryCode;
        @JsonProperty("email")
        private String email;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileImg")
        private String profileImg;
        @JsonProperty("userIdQB")
        private String userIdQB;
        /**
         * Availability flags are held as strings, not booleans, so callers compare text rather
         * than test a truth value.
         */
        @JsonProperty("callAvailability")
        private String callAvailability;
        @JsonProperty("chatAvailability")
        private String chatAvailability;
        @JsonProperty("fTopic")
        private String fTopic;
        @JsonProperty("abuid")
        private String abuid;

        /**
         * These plain accessors carry no annotation; the JSON key comes from the annotation on the
         * field, so that annotation must stay when a field is renamed.
         */
        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getfTopic() {
            return fTopic;
        }

        public void setfTopic(String fTopic) {
            this.fTopic = fTopic;
        }

        public String getProfileImg() {
            return profileImg;
        }

        public void setProfileImg(String profileImg) {
            this.profileImg = profileImg;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        @JsonProperty("advice_given_id")
        public String getAdviceGivenId() {
            return adviceGivenId;
        }
        @JsonProperty("advice_given_id")
        public void setAdviceGivenId(String adviceGivenId) {
            this.adviceGivenId = adviceGivenId;
        }
        @JsonProperty("name")
        public String getName() {
            return name;
        }
        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }
        @JsonProperty("userIdQB")
        public String getUserIdQB() {
            return userIdQB;
        }
        @JsonProperty("userIdQB")
        public void setUserIdQB(String userIdQB) {
            this.userIdQB = userIdQB;
        }
        @JsonProperty("callAvailability")
        public String getCallAvailability() {
            return callAvailability;
        }
        @JsonProperty("callAvailability")
        public void setCallAvailability(String callAvailability) {
            this.callAvailability = callAvailability;
        }
        @JsonProperty("chatAvailability")
        public String getChatAvailability() {
            return chatAvailability;
        }
        @JsonProperty("chatAvailability")
        public void setChatAvailability(String chatAvailability) {
            this.chatAvailability = chatAvailability;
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
     * One conversation in the "Data" array, holding the counterpart's identity and contact
     * details, the most recent message with its sender, status and timestamp, device details and
     * an optional list of advice entries. Fields and accessors are interleaved, and countryCode,
     * phoneNumber, email and groupName rely on the field annotation alone because their accessors
     * are unannotated.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class Datum {

        @JsonProperty("convId")
        private String convId;
        @JsonProperty("userIdQB")
        private String userIdQB;
        @JsonProperty("convTopic")
        private String convTopic;
        @JsonProperty("email")
        private String email;
        @JsonProperty("name")
        private String name;
        /**
         * Keyed "profileImage", unlike "profileImg" in AdviceGiven.
         */
        @JsonProperty("profileImage")
        private String profileImage;

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        /**
         * Declared after its accessors; Java allows this and Jackson binds it by the annotation,
         * so its position has no effect on parsing.
         */
        @JsonProperty("countryCode")
        private String countryCode;

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        @JsonProperty("phoneNumber")
        private String phoneNumber;

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        @JsonProperty("groupName")
        private String groupName;

        @JsonProperty("recentCovMsg")
        private String recentCovMsg;
        /**
         * Typed Object so Jackson keeps whatever JSON type arrives: a String, a number, a Boolean,
         * a Map for an object or a List for an array. Callers must check the runtime type before
         * casting.
         */
        @JsonProperty("messageType")
        private Object messageType;
        /**
         * Kept as the raw string; no parsing or time zone handling happens here.
         */
        @JsonProperty("timestamp")
        private String timestamp;
        @JsonProperty("callAvailability")
        private String callAvailability;
        @JsonProperty("chatAvailability")
        private String chatAvailability;
        @JsonProperty("convTopicId")
        private String convTopicId;
        @JsonProperty("convStatus")
        private String convStatus;
        /**
         * Boxed Integer, so a missing or null deviceType stays null; unboxing it into an int
         * without a check throws a NullPointerException.
         */
        @JsonProperty("deviceType")
        private Integer deviceType;
        /**
         * Both token fields are Object for the same reason as messageType, and each is read from
         * its own key, so one may be set while the other is null.
         */
        @JsonProperty("deviceTokenQb")
        private Object deviceTokenQb;

        @JsonProperty("deviceToken")
        private Object deviceToken;
        @JsonProperty("adviceAskedId")
        private String adviceAskedId;
        @JsonProperty("recentConvStatus")
        private String recentConvStatus;
        @JsonProperty("recentConvSender")
        private String recentConvSender;
        @JsonProperty("abuid")
        private String abuid;
        /**
         * Kept as an opaque string; nothing in this class interprets its value.
         */
        @JsonProperty("access")
        private String access;

        @JsonProperty("access")
        public String getAccess() {
            return access;
        }

        @JsonProperty("access")
        public void setAccess(String access) {
            this.access = access;
        }

        /**
         * Null unless the reply carries "adviceGivens". It is declared as ArrayList rather than
         * List, so code calling the setter must pass an ArrayList.
         */
        @JsonProperty("adviceGivens")
        private ArrayList<AdviceGiven> adviceGivens = null;

        @JsonProperty("convId")
        public String getConvId() {
            return convId;
        }
        @JsonProperty("convId")
        public void setConvId(String convId) {
            this.convId = convId;
        }
        @JsonProperty("userIdQB")
        public String getUserIdQB() {
            return userIdQB;
        }
        @JsonProperty("userIdQB")
        public void setUserIdQB(String userIdQB) {
            this.userIdQB = userIdQB;
        }
        @JsonProperty("convTopic")
        public String getConvTopic() {
            return convTopic;
        }
        @JsonProperty("convTopic")
        public void setConvTopic(String convTopic) {
            this.convTopic = convTopic;
        }
        @JsonProperty("name")
        public String getName() {
            return name;
        }
        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }
        @JsonProperty("profileImage")
        public String getProfileImage() {
            return profileImage;
        }
        @JsonProperty("profileImage")
        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }
        @JsonProperty("recentCovMsg")
        public String getRecentCovMsg() {
            return recentCovMsg;
        }
        @JsonProperty("recentCovMsg")
        public void setRecentCovMsg(String recentCovMsg) {
            this.recentCovMsg = recentCovMsg;
        }
        @JsonProperty("messageType")
        public Object getMessageType() {
            return messageType;
        }
        @JsonProperty("messageType")
        public void setMessageType(Object messageType) {
            this.messageType = messageType;
        }
        @JsonProperty("timestamp")
        public String getTimestamp() {
            return timestamp;
        }
        @JsonProperty("timestamp")
        public void setTimestamp(String timestamp) {
            this.timestamp = timestamp;
        }
        @JsonProperty("callAvailability")
        public String getCallAvailability() {
            return callAvailability;
        }
        @JsonProperty("callAvailability")
        public void setCallAvailability(String callAvailability) {
            this.callAvailability = callAvailability;
        }
        @JsonProperty("chatAvailability")
        public String getChatAvailability() {
            return chatAvailability;
        }
        @JsonProperty("chatAvailability")
        public void setChatAvailability(String chatAvailability) {
            this.chatAvailability = chatAvailability;
        }
        @JsonProperty("convTopicId")
        public String getConvTopicId() {
            return convTopicId;
        }
        @JsonProperty("convTopicId")
        public void setConvTopicId(String convTopicId) {
            this.convTopicId = convTopicId;
        }
        @JsonProperty("convStatus")
        public String getConvStatus() {
            return convStatus;
        }
        @JsonProperty("convStatus")
        public void setConvStatus(String convStatus) {
            this.convStatus = convStatus;
        }
        @JsonProperty("deviceType")
        public Integer getDeviceType() {
            return deviceType;
        }
        @JsonProperty("deviceType")
        public void setDeviceType(Integer deviceType) {
            this.deviceType = deviceType;
        }
        @JsonProperty("deviceTokenQb")
        public Object getDeviceTokenQb() {
            return deviceTokenQb;
        }
        @JsonProperty("deviceTokenQb")
        public void setDeviceTokenQb(Object deviceTokenQb) {
            this.deviceTokenQb = deviceTokenQb;
        }
        @JsonProperty("deviceToken")
        public Object getDeviceToken() {
            return deviceToken;
        }
        @JsonProperty("deviceToken")
        public void setDeviceToken(Object deviceToken) {
            this.deviceToken = deviceToken;
        }
        @JsonProperty("adviceAskedId")
        public String getAdviceAskedId() {
            return adviceAskedId;
        }
        @JsonProperty("adviceAskedId")
        public void setAdviceAskedId(String adviceAskedId) {
            this.adviceAskedId = adviceAskedId;
        }
        @JsonProperty("recentConvStatus")
        public String getRecentConvStatus() {
            return recentConvStatus;
        }
        @JsonProperty("recentConvStatus")
        public void setRecentConvStatus(String recentConvStatus) {
            this.recentConvStatus = recentConvStatus;
        }
        @JsonProperty("recentConvSender")
        public String getRecentConvSender() {
            return recentConvSender;
        }
        @JsonProperty("recentConvSender")
        public void setRecentConvSender(String recentConvSender) {
            this.recentConvSender = recentConvSender;
        }
        @JsonProperty("abuid")
        public String getAbuid() {
            return abuid;
        }
        @JsonProperty("abuid")
        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }
        @JsonProperty("adviceGivens")
        public ArrayList<AdviceGiven> getAdviceGivens() {
            return adviceGivens;
        }
        @JsonProperty("adviceGivens")
        public void setAdviceGivens(ArrayList<AdviceGiven> adviceGivens) {
            this.adviceGivens = adviceGivens;
        }
    }

}
