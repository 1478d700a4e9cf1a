/*
 * Jackson-mapped request body that records a conversation: the advice asker, the advice givers,
 * the conversation id, topic, access mode, group name, status and start time. ignoreUnknown lets
 * extra fields in the incoming JSON be skipped instead of failing.
 */
package com.melnevel.connect.abiConnect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown=true)
public class InsertChatIdServiceReqPayLoad {
    /**
     * Serialized as "advice_asked_id". Being an int, it is 0 when never set.
     */
    @JsonProperty("advice_asked_id")
    private int advice_asked_id;

    //<adviceGivens><advice_given_id>4</advice_given_id></adviceGivens><adviceGivens><advice_given_id>5</advice_given_id></adviceGivens>
    @JsonProperty("adviceGivens")
    private ArrayList<AdviceGivenIds> advice_given_id;
    @JsonProperty("conv_id")
    private String conv_id;
    @JsonProperty("topic_id")
    private int topic_id;
    /**
     * Free-form string sent as given. A private value is not checked here.
     */
    @JsonProperty("access")
    private String access;
    @JsonProperty("groupName")
    private String groupName;

    public ArrayList<AdviceGivenIds> getAdvice_given_id() {
        return advice_given_id;
    }

    public void setAdvice_given_id(ArrayList<AdviceGivenIds> advice_given_id) {
        this.advice_given_id = advice_given_id;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public String getAccess() {
        return access;
    }

    public void setAccess(String access) {
        this.access = access;
    }

    public int getAdvice_asked_id() {
        return advice_asked_id;
    }

    public void setAdvice_asked_id(int advice_asked_id) {
        this.advice_asked_id = advice_asked_id;
    }

    public int getTopic_id() {
        return topic_id;
    }

    public void setTopic_id(int topic_id) {
        this.topic_id = topic_id;
    }

    public String getConv_id() {
        return conv_id;
    }

    public void setConv_id(String conv_id) {
        this.conv_id = conv_id;
    }
    /**
     * The conversation status, flag and start time are plain strings. No format is enforced here.
     */
    @JsonProperty("conv_status")
    private String conv_status;
    @JsonProperty("recent_conv")
    private String recent_conv;
    @JsonProperty("conv_start_time")
    private String conv_start_time;

    public String getConv_status() {
        return conv_status;
    }

    public void setConv_status(String conv_status) {
        this.conv_status = conv_status;
    }

    public String getRecent_conv() {
        return recent_conv;
    }

    public void setRecent_conv(String recent_conv) {
        this.recent_conv = recent_conv;
    }

    public String getConv_start_time() {
        return conv_start_time;
    }

    public void setConv_start_time(String conv_start_time) {
        this.conv_start_time = conv_start_time;
    }

    /**
     * Wrapper for one giver id, so each id becomes its own adviceGivens element holding an
     * advice_given_id value.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public static class AdviceGivenIds {
        @JsonProperty("advice_given_id")
        private int advice_given_id;

        public int getAdvice_given_id() {
            return advice_given_id;
        }

        public void setAdvice_given_id(int advice_given_id) {
            this.advice_given_id = advice_given_id;
        }
    }
}
