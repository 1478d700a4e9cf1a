package com.melnevel.connect.home;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of the topic search calls (topic/search2 and topic/related): the text typed by the user.
 */
public class SearchRequestPayLoad {
    @JsonProperty("keyword")
    private String keyword;

    public SearchRequestPayLoad(String keyword) {
        this.keyword = keyword;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
