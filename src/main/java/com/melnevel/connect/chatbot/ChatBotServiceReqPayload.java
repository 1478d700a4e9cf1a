package com.melnevel.connect.chatbot;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of chatBotService: the access key of the bot whose topic is asked for.
 */
public class ChatBotServiceReqPayload {
    @JsonProperty("accessKey")
    private String accessKey;

    public String getAccessKey() {
        return accessKey;
    }

    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }
}
