/*
 * Jackson-serialised body for the create-channel call. Each property is annotated on the field and
 * on both accessors with the same key, so renaming a Java member does not change the JSON. Fields
 * left unset stay null.
 */
package com.melnevel.connect.world.createchannel.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for a new channel. imageUrl is the file path returned by the upload call.
 */
public class CreateChannelReqPojo {

    @JsonProperty("regId")
    private String regId;
    @JsonProperty("channelName")
    private String channelName;
    @JsonProperty("channelDescription")
    private String channelDescription;
    /**
     * topicId is sent only on create; UpdateChannelReqPojo has no topic field and adds channelId
     * instead.
     */
    @JsonProperty("topicId")
    private String topicId;
    @JsonProperty("channelType")
    private String channelType;
    /**
     * Set to the path the upload call returned, so the image upload has to finish before this body
     * is built.
     */
    @JsonProperty("imageUrl")
    private String imageUrl;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("channelName")
    public String getChannelName() {
        return channelName;
    }

    @JsonProperty("channelName")
    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    @JsonProperty("channelDescription")
    public String getChannelDescription() {
        return channelDescription;
    }

    @JsonProperty("channelDescription")
    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
    }

    @JsonProperty("topicId")
    public String getTopicId() {
        return topicId;
    }

    @JsonProperty("topicId")
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    @JsonProperty("channelType")
    public String getChannelType() {
        return channelType;
    }

    @JsonProperty("channelType")
    public void setChannelType(String channelType) {
        this.channelType = channelType;
    }

    @JsonProperty("imageUrl")
    public String getImageUrl() {
        return imageUrl;
    }

    @JsonProperty("imageUrl")
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }
}
