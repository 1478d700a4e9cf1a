/*
 * Request body carrying a topic id, a page id and an optional registration id, read from and
 * written to JSON by Jackson under the keys shown; unknown incoming keys are ignored.
 */
package com.melnevel.connect.abiConnect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTopicResultReqPayLoad {
    @JsonProperty("topicId")
    private int topicId;
    @JsonProperty("pageId")
    private String pageId;
    @JsonProperty("regId")
    private String regId;

    public SearchTopicResultReqPayLoad(int topicId, String pageId, String regId) {
        this.topicId = topicId;
        this.pageId = pageId;
        this.regId = regId;
    }

    /**
     * Leaves regId null, so Jackson writes it as a JSON null unless the mapper is set to skip
     * nulls.
     */
    public SearchTopicResultReqPayLoad(int topicId, String pageId) {
        this.topicId = topicId;
        this.pageId = pageId;
    }

    /**
     * Jackson needs this to create the object before filling its fields.
     */
    public SearchTopicResultReqPayLoad() {
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public int getTopicId() {
        return topicId;
    }

    public void setTopicId(int topicId) {
        this.topicId = topicId;
    }

    public String getPageId() {
        return pageId;
    }

    public void setPageId(String pageId) {
        this.pageId = pageId;
    }
}
