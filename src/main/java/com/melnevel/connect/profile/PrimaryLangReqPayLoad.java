/*
 * Request body with a registration id and a language id, bound to JSON through annotated getters
 * and setters. NON_NULL inclusion drops any null field from the output, so an unset langId sends
 * no langId key at all; the Integer type is what allows that unset state. Unknown keys are ignored
 * when reading.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

@JsonIgnoreProperties(ignoreUnknown = true)
@JsonInclude(JsonInclude.Include.NON_NULL)
public class PrimaryLangReqPayLoad {
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("langId")
    private Integer langId;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("langId")
    public Integer getLangId() {
        return langId;
    }

    @JsonProperty("langId")
    public void setLangId(Integer langId) {
        this.langId = langId;
    }
}
