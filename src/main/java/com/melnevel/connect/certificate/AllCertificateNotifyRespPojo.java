/*
 * Maps the JSON list of certificate requests into objects through Jackson, skipping unknown keys
 * at both levels. The outer object gives a numeric status and a list of Datum entries, one per
 * request. Each entry's state, read flag and time are text, taken as sent.
 */
package com.melnevel.connect.certificate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply of allCertificateNotificationsService: the certificate requests sent to the user. The
 * caller compares statusCode with the number 200.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllCertificateNotifyRespPojo {
    /**
     * An Integer, so it is null when the reply has no statusCode key, and unboxing null throws
     * NullPointerException.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * Starts empty, so a reply without "Data" still yields a list, and no requests shows as size
     * 0.
     */
    @JsonProperty("Data")
    private ArrayList<Datum> data = new ArrayList<>();

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public ArrayList<Datum> getData() {
        return data;
    }

    public void setData(ArrayList<Datum> data) {
        // Replaces the list as given; passing null here makes getData return null instead of the
        // empty default.
        this.data = data;
    }

    /**
     * One request: who asked (name, abuid) to have which certificate approved on which topic, its
     * state ("pending", "approve" or "deny"), whether it was read and when its state last changed.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        /**
         * Both ids are Integer and null when absent, unlike the text fields around them.
         */
        @JsonProperty("certificateNotificationId")
        private Integer certificateNotificationId;
        @JsonProperty("userTopicCertificateId")
        private Integer userTopicCertificateId;
        @JsonProperty("abuid")
        private String abuid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("certificateName")
        private String certificateName;
        @JsonProperty("topicName")
        private String topicName;
        /**
         * Compared as text. The states are exact strings, so a check like "approve".equals(...)
         * does not match "Approve" or "approved".
         */
        @JsonProperty("certificateStatus")
        private String certificateStatus;
        /**
         * Whether the request was read, kept as the server's text rather than as a boolean.
         */
        @JsonProperty("messageStatus")
        private String messageStatus;
        /**
         * A date-time kept as text with no parsing, so sorting or comparing it as a time needs a
         * parse first.
         */
        @JsonProperty("statusDateTime")
        private String statusDateTime;

        public Integer getCertificateNotificationId() {
            return certificateNotificationId;
        }

        public void setCertificateNotificationId(Integer certificateNotificationId) {
            this.certificateNotificationId = certificateNotificationId;
        }

        public Integer getUserTopicCertificateId() {
            return userTopicCertificateId;
        }

        public void setUserTopicCertificateId(Integer userTopicCertificateId) {
            this.userTopicCertificateId = userTopicCertificateId;
        }

        public String getAbuid() {
            return abuid;
        }

        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getCertificateName() {
            return certificateName;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public String getCertificateStatus() {
            return certificateStatus;
        }

        public void setCertificateStatus(String certificateStatus) {
            this.certificateStatus = certificateStatus;
        }

        public String getMessageStatus() {
            return messageStatus;
        }

        public void setMessageStatus(String messageStatus) {
            this.messageStatus = messageStatus;
        }

        public String getStatusDateTime() {
            return statusDateTime;
        }

        public void setStatusDateTime(String statusDateTime) {
            this.statusDateTime = statusDateTime;
        }
    }
}
