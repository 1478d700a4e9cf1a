package com.melnevel.connect.world.searchpost.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the post search: the text the user typed.
 */
public class SearchPostReqPojo {

    @JsonProperty("searchText")
    private String searchText;

    @JsonProperty("searchText")
    public String getSearchText() {
        return searchText;
    }

    @JsonProperty("searchText")
    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }
}
