/*
 * Jackson bean for the bot-topic reply: a top-level statusCode and message, plus a nested Data
 * object that holds the topic's id and name.
 */
package com.melnevel.connect.chatbot;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of chatBotService: the topic the bot answers for. The caller compares statusCode with the
 * number 200 and parses topicId as a number.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChatBotServiceResPayload {
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("message")
    private String message;
    /**
     * The key is "Data" with a capital D; under Jackson's default case-sensitive matching a
     * lowercase "data" is skipped as unknown and getData() returns null.
     */
    @JsonProperty("Data")
    private Data data;

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Both this class and the outer one ignore unknown keys, so extra server fields never fail the
     * parse; topicId stays the raw string as sent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        @JsonProperty("topicId")
        private String topicId;
        @JsonProperty("topicName")
        private String topicName;

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }
    }
}
