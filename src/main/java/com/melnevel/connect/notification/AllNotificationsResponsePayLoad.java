/*
 * Jackson model of a notifications list response: a status code and a status, both kept as text,
 * plus a list of DataDetails rows read from the "Data" key. Getters and setters give read and
 * write access to every field.
 */
package com.melnevel.connect.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Keys the class does not declare are skipped instead of failing the whole read.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllNotificationsResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("status")
    private String status;
    /**
     * The JSON key is capitalized "Data" while the Java field is dataDetailses. The list starts
     * empty, so a response without that key yields an empty list rather than null.
     */
    @JsonProperty("Data")
    private ArrayList<DataDetails> dataDetailses = new ArrayList<>();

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
     * Returns the same list object the model holds, so changes a caller makes to it show up here.
     */
    public ArrayList<DataDetails> getDataDetailses() {
        return dataDetailses;
    }

    /**
     * Replaces the list reference; passing null makes later getDataDetailses calls return null.
     */
    public void setDataDetailses(ArrayList<DataDetails> dataDetailses) {
        this.dataDetailses = dataDetailses;
    }

    /**
     * One notification row. Every value, ids and timestamp included, is held as a String exactly
     * as received, so callers parse numbers or times themselves.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataDetails {
        /**
         * Field names mirror the snake_case JSON keys, except referalStatus and regId, which use
         * camelCase keys.
         */
        @JsonProperty("notification_id")
        private String notification_id;
        @JsonProperty("notification_message")
        private String notification_message;
        @JsonProperty("msg_status")
        private String msg_status;
        @JsonProperty("notification_type")
        private String notification_type;
        @JsonProperty("referalStatus")
        private String referalStatus;
        @JsonProperty("channel_id")
        private String channel_id;
        @JsonProperty("post_id")
        private String post_id;
        @JsonProperty("topic_id")
        private String topic_id;
        @JsonProperty("msg_tagline")
        private String msg_tagline;
        /**
         * Kept as raw text; no format is checked when it is read.
         */
        @JsonProperty("msg_timestamp")
        private String msg_timestamp;
        @JsonProperty("regId")
        private String regId;

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getPost_id() {
            return post_id;
        }

        public void setPost_id(String post_id) {
            this.post_id = post_id;
        }

        public String getChannel_id() {
            return channel_id;
        }

        public void setChannel_id(String channel_id) {
            this.channel_id = channel_id;
        }

        public String getReferalStatus() {
            return referalStatus;
        }

        public void setReferalStatus(String referalStatus) {
            this.referalStatus = referalStatus;
        }

        public String getNotification_id() {
            return notification_id;
        }

        public void setNotification_id(String notification_id) {
            this.notification_id = notification_id;
        }

        public String getNotification_message() {
            return notification_message;
        }

        public void setNotification_message(String notification_message) {
            this.notification_message = notification_message;
        }

        public String getMsg_status() {
            return msg_status;
        }

        public void setMsg_status(String msg_status) {
            this.msg_status = msg_status;
        }

        public String getNotification_type() {
            return notification_type;
        }

        public void setNotification_type(String notification_type) {
            this.notification_type = notification_type;
        }

        public String getTopic_id() {
            return topic_id;
        }

        public void setTopic_id(String topic_id) {
            this.topic_id = topic_id;
        }

        public String getMsg_tagline() {
            return msg_tagline;
        }

        public void setMsg_tagline(String msg_tagline) {
            this.msg_tagline = msg_tagline;
        }

        public String getMsg_timestamp() {
            return msg_timestamp;
        }

        public void setMsg_timestamp(String msg_timestamp) {
            this.msg_timestamp = msg_timestamp;
        }
    }
}
