package com.melnevel.connect.abiConnect;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of searchGroupSMEService: the text typed and the topic whose group is being built.
 */
public class GroupSearchSmeRequest {
    @JsonProperty("keyword")
    private String keyword;
    @JsonProperty("topicID")
    private String topicID;

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getTopicID() {
        return topicID;
    }

    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }
}
