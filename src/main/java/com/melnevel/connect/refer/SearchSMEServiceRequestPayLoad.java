/*
 * Request body for an SME search: Jackson writes the one keyword given at construction under the
 * "keyword" key.
 */
package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSMEServiceRequestPayLoad {
    @JsonProperty("keyword")
    String keyword ;
    public SearchSMEServiceRequestPayLoad(String keyword){
        this.keyword= keyword;
    }
}
