/*
 * Holds an analytics response as Jackson binds it: message, status code and status strings, plus a
 * nested data object under the key Data. The data object carries registration and invitation
 * totals and five groups: reward, calls made, calls received, chat advice given and chat advice
 * asked. Each group has id, name, count, QbId, profile picture and abuid strings. The data object
 * also holds a list of discussed topics, each with a name and a count. Every class here skips JSON
 * keys it does not declare. The nested object and the topic list start non-null, so they keep
 * empty defaults when their keys are missing.
 */
package com.melnevel.connect.analytic;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Undeclared keys at this level are skipped, so extra keys in the input do not make the read fail
 * with an unrecognized-property error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AnalyticsResponsePayLoad {

    /**
     * Jackson links each annotated private field with the getter and setter of the same implicit
     * name, so the key given here applies to that property as a whole.
     */
    @JsonProperty("message")
    private String message;
    /**
     * Kept as text, so a numeric code such as 200 in the JSON arrives as the string "200" and must
     * be compared as a string.
     */
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("status")
    private String status;
    /**
     * The key is the capitalised Data, unlike the camel-case keys elsewhere. Jackson matches names
     * case-sensitively by default, so a lower-case data key would be skipped under ignoreUnknown,
     * and this field would keep its initial empty object.
     */
    @JsonProperty("Data")
    private AnalyticsRequestData analyticsRequestData = new AnalyticsRequestData();

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Not null when the Data key is absent, because of the initializer. A JSON null, or a call to
     * the setter with null, can still make it null.
     */
    public AnalyticsRequestData getAnalyticsRequestData() {
        return analyticsRequestData;
    }

    public void setAnalyticsRequestData(AnalyticsRequestData analyticsRequestData) {
        this.analyticsRequestData = analyticsRequestData;
    }

    /**
     * Static, so Jackson can create it with no enclosing response instance. Like the outer class,
     * it skips undeclared keys.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AnalyticsRequestData {
        /**
         * Totals are text, not numbers, so parse them before comparing: as strings, "10" sorts
         * before "9".
         */
        @JsonProperty("registrations")
        private String registrations;
        @JsonProperty("sentInvitations")
        private String sentInvitations;
        /**
         * The reward group. Each of the five groups repeats the same six fields, and the abuid
         * suffix is lower case, so this group's key is exactly mostRewardabuid.
         */
        @JsonProperty("mostRewardId")
        private String mostRewardId;
        @JsonProperty("mostRewardName")
        private String mostRewardName;
        @JsonProperty("mostRewardCount")
        private String mostRewardCount;
        @JsonProperty("mostRewardProfilePic")
        private String mostRewardProfilePic;
        @JsonProperty("mostRewardabuid")
        private String mostRewardabuid;
        @JsonProperty("mostRewardQbId")
        private String mostRewardQbId;
        /**
         * The calls-made group. Here QbId is declared before the profile picture, which has no
         * effect because Jackson binds by name, not by position.
         */
        @JsonProperty("mostCallsMadeId")
        private String mostCallsMadeId;
        @JsonProperty("mostCallsMadeName")
        private String mostCallsMadeName;
        @JsonProperty("mostCallsMadeCount")
        private String mostCallsMadeCount;
        @JsonProperty("mostCallsMadeQbId")
        private String mostCallsMadeQbId;
        @JsonProperty("mostCallsMadeProfilePic")
        private String mostCallsMadeProfilePic;
        @JsonProperty("mostCallsMadeabuid")
        private String mostCallsMadeabuid;
        /**
         * The calls-received group, with the same six keys under the mostCallsReceived prefix.
         */
        @JsonProperty("mostCallsReceivedId")
        private String mostCallsReceivedId;
        @JsonProperty("mostCallsReceivedName")
        private String mostCallsReceivedName;
        @JsonProperty("mostCallsReceivedCount")
        private String mostCallsReceivedCount;
        @JsonProperty("mostCallsReceivedQbId")
        private String mostCallsReceivedQbId;
        @JsonProperty("mostCallsReceivedProfilePic")
        private String mostCallsReceivedProfilePic;
        @JsonProperty("mostCallsReceivedabuid")
        private String mostCallsReceivedabuid;
        /**
         * The chat-advice-given group.
         */
        @JsonProperty("mostChatAdviceGivenId")
        private String mostChatAdviceGivenId;
        @JsonProperty("mostChatAdviceGivenName")
        private String mostChatAdviceGivenName;
        @JsonProperty("mostChatAdviceGivenCount")
        private String mostChatAdviceGivenCount;
        @JsonProperty("mostChatAdviceGivenQbId")
        private String mostChatAdviceGivenQbId;
        @JsonProperty("mostChatAdviceGivenProfilePic")
        private String mostChatAdviceGivenProfilePic;
        @JsonProperty("mostChatAdviceGivenabuid")
        private String mostChatAdviceGivenabuid;
        /**
         * The chat-advice-asked group, the last of the five.
         */
        @JsonProperty("mostChatAdviceAskedId")
        private String mostChatAdviceAskedId;
        @JsonProperty("mostChatAdviceAskedName")
        private String mostChatAdviceAskedName;
        @JsonProperty("mostChatAdviceAskedCount")
        private String mostChatAdviceAskedCount;
        @JsonProperty("mostChatAdviceAskedQbId")
        private String mostChatAdviceAskedQbId;
        @JsonProperty("mostChatAdviceAskedProfilePic")
        private String mostChatAdviceAskedProfilePic;
        @JsonProperty("mostChatAdviceAskedabuid")
        private String mostChatAdviceAskedabuid;

        /**
         * The JSON key mostDiscussedTopics maps to a differently named field. An absent key leaves
         * the empty list, so callers can iterate it without a null check unless the JSON holds an
         * explicit null.
         */
        @JsonProperty("mostDiscussedTopics")
        private ArrayList<MostDiscussedTopicsDetails> mostDiscussedTopicsDetails = new ArrayList<>();

        /**
         * The accessors are grouped by field kind, not by group, starting with the five abuid
         * fields. Each one reads or replaces a single field.
         */
        public String getMostCallsReceivedabuid() {
            return mostCallsReceivedabuid;
        }

        public void setMostCallsReceivedabuid(String mostCallsReceivedabuid) {
            this.mostCallsReceivedabuid = mostCallsReceivedabuid;
        }

        public String getMostCallsMadeabuid() {
            return mostCallsMadeabuid;
        }

        public void setMostCallsMadeabuid(String mostCallsMadeabuid) {
            this.mostCallsMadeabuid = mostCallsMadeabuid;
        }

        public String getMostChatAdviceGivenabuid() {
            return mostChatAdviceGivenabuid;
        }

        public void setMostChatAdviceGivenabuid(String mostChatAdviceGivenabuid) {
            this.mostChatAdviceGivenabuid = mostChatAdviceGivenabuid;
        }

        public String getMostChatAdviceAskedabuid() {
            return mostChatAdviceAskedabuid;
        }

        public void setMostChatAdviceAskedabuid(String mostChatAdviceAskedabuid) {
            this.mostChatAdviceAskedabuid = mostChatAdviceAskedabuid;
        }

        public String getMostRewardabuid() {
            return mostRewardabuid;
        }

        public void setMostRewardabuid(String mostRewardabuid) {
            this.mostRewardabuid = mostRewardabuid;
        }

        /**
         * Returns the raw text as received, with no parsing or default. An absent key yields null.
         */
        public String getSentInvitations() {
            return sentInvitations;
        }

        public void setSentInvitations(String sentInvitations) {
            this.sentInvitations = sentInvitations;
        }

        public String getRegistrations() {
            return registrations;
        }

        public void setRegistrations(String registrations) {
            this.registrations = registrations;
        }

        /**
         * The reward group's accessors. Any key missing from the JSON leaves its value null.
         */
        public String getMostRewardCount() {
            return mostRewardCount;
        }

        public void setMostRewardCount(String mostRewardCount) {
            this.mostRewardCount = mostRewardCount;
        }

        public String getMostRewardProfilePic() {
            return mostRewardProfilePic;
        }

        public void setMostRewardProfilePic(String mostRewardProfilePic) {
            this.mostRewardProfilePic = mostRewardProfilePic;
        }

        public String getMostRewardId() {
            return mostRewardId;
        }

        public void setMostRewardId(String mostRewardId) {
            this.mostRewardId = mostRewardId;
        }

        public String getMostRewardName() {
            return mostRewardName;
        }

        public void setMostRewardName(String mostRewardName) {
            this.mostRewardName = mostRewardName;
        }

        /**
         * From here the QbId and name accessors of the groups are interleaved.
         */
        public String getMostRewardQbId() {
            return mostRewardQbId;
        }

        public void setMostRewardQbId(String mostRewardQbId) {
            this.mostRewardQbId = mostRewardQbId;
        }

        public String getMostCallsReceivedName() {
            return mostCallsReceivedName;
        }

        public void setMostCallsReceivedName(String mostCallsReceivedName) {
            this.mostCallsReceivedName = mostCallsReceivedName;
        }

        public String getMostCallsReceivedQbId() {
            return mostCallsReceivedQbId;
        }

        public void setMostCallsReceivedQbId(String mostCallsReceivedQbId) {
            this.mostCallsReceivedQbId = mostCallsReceivedQbId;
        }

        public String getMostChatAdviceGivenName() {
            return mostChatAdviceGivenName;
        }

        public void setMostChatAdviceGivenName(String mostChatAdviceGivenName) {
            this.mostChatAdviceGivenName = mostChatAdviceGivenName;
        }

        public String getMostChatAdviceGivenQbId() {
            return mostChatAdviceGivenQbId;
        }

        public void setMostChatAdviceGivenQbId(String mostChatAdviceGivenQbId) {
            this.mostChatAdviceGivenQbId = mostChatAdviceGivenQbId;
        }

        public String getMostCallsMadeName() {
            return mostCallsMadeName;
        }

        public void setMostCallsMadeName(String mostCallsMadeName) {
            this.mostCallsMadeName = mostCallsMadeName;
        }

        public String getMostCallsMadeQbId() {
            return mostCallsMadeQbId;
        }

        public void setMostCallsMadeQbId(String mostCallsMadeQbId) {
            this.mostCallsMadeQbId = mostCallsMadeQbId;
        }

        public String getMostChatAdviceAskedName() {
            return mostChatAdviceAskedName;
        }

        public void setMostChatAdviceAskedName(String mostChatAdviceAskedName) {
            this.mostChatAdviceAskedName = mostChatAdviceAskedName;
        }

        public String getMostChatAdviceAskedQbId() {
            return mostChatAdviceAskedQbId;
        }

        public void setMostChatAdviceAskedQbId(String mostChatAdviceAskedQbId) {
            this.mostChatAdviceAskedQbId = mostChatAdviceAskedQbId;
        }

        /**
         * Id accessors for the groups other than reward, whose id accessor appears above.
         */
        public String getMostChatAdviceGivenId() {
            return mostChatAdviceGivenId;
        }

        public void setMostChatAdviceGivenId(String mostChatAdviceGivenId) {
            this.mostChatAdviceGivenId = mostChatAdviceGivenId;
        }

        public String getMostCallsReceivedId() {
            return mostCallsReceivedId;
        }

        public void setMostCallsReceivedId(String mostCallsReceivedId) {
            this.mostCallsReceivedId = mostCallsReceivedId;
        }

        public String getMostChatAdviceAskedId() {
            return mostChatAdviceAskedId;
        }

        public void setMostChatAdviceAskedId(String mostChatAdviceAskedId) {
            this.mostChatAdviceAskedId = mostChatAdviceAskedId;
        }

        public String getMostCallsMadeId() {
            return mostCallsMadeId;
        }

        public void setMostCallsMadeId(String mostCallsMadeId) {
            this.mostCallsMadeId = mostCallsMadeId;
        }

        /**
         * Count and profile-picture accessors. Counts stay strings here too, so the caller parses
         * them before doing arithmetic.
         */
        public String getMostCallsReceivedCount() {
            return mostCallsReceivedCount;
        }

        public void setMostCallsReceivedCount(String mostCallsReceivedCount) {
            this.mostCallsReceivedCount = mostCallsReceivedCount;
        }

        public String getMostCallsReceivedProfilePic() {
            return mostCallsReceivedProfilePic;
        }

        public void setMostCallsReceivedProfilePic(String mostCallsReceivedProfilePic) {
            this.mostCallsReceivedProfilePic = mostCallsReceivedProfilePic;
        }

        public String getMostChatAdviceGivenCount() {
            return mostChatAdviceGivenCount;
        }

        public void setMostChatAdviceGivenCount(String mostChatAdviceGivenCount) {
            this.mostChatAdviceGivenCount = mostChatAdviceGivenCount;
        }

        public String getMostChatAdviceGivenProfilePic() {
            return mostChatAdviceGivenProfilePic;
        }

        public void setMostChatAdviceGivenProfilePic(String mostChatAdviceGivenProfilePic) {
            this.mostChatAdviceGivenProfilePic = mostChatAdviceGivenProfilePic;
        }

        public String getMostCallsMadeCount() {
            return mostCallsMadeCount;
        }

        public void setMostCallsMadeCount(String mostCallsMadeCount) {
            this.mostCallsMadeCount = mostCallsMadeCount;
        }

        public String getMostCallsMadeProfilePic() {
            return mostCallsMadeProfilePic;
        }

        public void setMostCallsMadeProfilePic(String mostCallsMadeProfilePic) {
            this.mostCallsMadeProfilePic = mostCallsMadeProfilePic;
        }

        public String getMostChatAdviceAskedCount() {
            return mostChatAdviceAskedCount;
        }

        public void setMostChatAdviceAskedCount(String mostChatAdviceAskedCount) {
            this.mostChatAdviceAskedCount = mostChatAdviceAskedCount;
        }

        public String getMostChatAdviceAskedProfilePic() {
            return mostChatAdviceAskedProfilePic;
        }

        public void setMostChatAdviceAskedProfilePic(String mostChatAdviceAskedProfilePic) {
            this.mostChatAdviceAskedProfilePic = mostChatAdviceAskedProfilePic;
        }

        /**
         * Returns the stored list itself, so changes made through it alter this object.
         */
        public ArrayList<MostDiscussedTopicsDetails> getMostDiscussedTopicsDetails() {
            return mostDiscussedTopicsDetails;
        }

        /**
         * Replaces the list reference. Passing null drops the empty default.
         */
        public void setMostDiscussedTopicsDetails(ArrayList<MostDiscussedTopicsDetails> mostDiscussedTopicsDetails) {
            this.mostDiscussedTopicsDetails = mostDiscussedTopicsDetails;
        }

        /**
         * One entry of the discussed-topics list, holding name and count as strings. It is static,
         * so Jackson can build it on its own.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class MostDiscussedTopicsDetails {
            @JsonProperty("topicName")
            String topicName;

            /**
             * The accessors sit between the two fields. The order has no effect on binding.
             */
            public String getTopicName() {
                return topicName;
            }

            public void setTopicName(String topicName) {
                this.topicName = topicName;
            }

            public String getTopicCount() {
                return topicCount;
            }

            public void setTopicCount(String topicCount) {
                this.topicCount = topicCount;
            }

            /**
             * Declared after the accessors, but still bound to the key topicCount, because Jackson
             * reads the annotation wherever the field is declared.
             */
            @JsonProperty("topicCount")
            String topicCount;
        }
    }
}
