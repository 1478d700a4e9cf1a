/*
 * Jackson-serialised body for the edit-channel call. It has the same keys as CreateChannelReqPojo,
 * except that channelId names the channel to change and no topicId is sent. Each key is annotated
 * on the field and on both accessors alike, so Java renames leave the JSON unchanged.
 */
package com.melnevel.connect.world.createchannel.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body for editing a channel. imageUrl is the new upload's file path, or the current
 * image when none was picked.
 */
public class UpdateChannelReqPojo {

    @JsonProperty("regId")
    private String regId;
    /**
     * Identifies which channel the request edits; it is the one key the create body lacks.
     */
    @JsonProperty("channelId")
    private String channelId;
    @JsonProperty("channelName")
    private String channelName;
    @JsonProperty("channelDescription")
    private String channelDescription;
    /**
     * Any String is accepted, null included; nothing in this class checks the value.
     */
    @JsonProperty("channelType")
    private String channelType;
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

    @JsonProperty("channelDescription")
    public String getChannelDescription() {
        return channelDescription;
    }

    @JsonProperty("channelDescription")
    public void setChannelDescription(String channelDescription) {
        this.channelDescription = channelDescription;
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
