/*
 * Request body that carries one registration id, with Jackson hooks that keep any other
 * properties. When written, regId comes first and is left out if null, followed by every entry of
 * additionalProperties as a top-level field. When read, unrecognized keys go through
 * setAdditionalProperty into that map.
 */
package com.melnevel.connect.certificate;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Request pojo class for all certificate notifications of a user
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "regId"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class AllCertificateNotifyReqPojo{

    @JsonProperty("regId")
    private Integer regId;

    //Any additional properties
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return regId
     */
    @JsonProperty("regId")
    public Integer getRegId() {
        return regId;
    }

    /**
     * set regId
     * @param regId
     */
    @JsonProperty("regId")
    public void setRegId(Integer regId) {
        this.regId = regId;
    }

    // Returns the live map field, so any change made through it appears in the next serialization.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
