/*
 * Request body that names one certificate to delete by three ids. Jackson writes abuid, topicId
 * and certificateId in that order and skips any that are null. It then writes every entry of
 * additionalProperties as an extra top-level field. When reading, unknown keys are collected into
 * that map. There is no constructor with arguments, so callers create an instance and fill it
 * through the setters.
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
 * Pojo class with parameter needed to request server for deleting certificate details
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
    "abuid",
    "topicId",
    "certificateId"
})
@JsonIgnoreProperties(ignoreUnknown = true)
public class DeleteCertificateRequestPojo{

    // abuid and topicId are strings and certificateId is an Integer, so the JSON carries the first
    // two as strings and the last as a number.
    @JsonProperty("abuid")
    private String abuid;
    @JsonProperty("topicId")
    private String topicId;
    @JsonProperty("certificateId")
    private Integer certificateId;
    // Kept out of normal serialization; its entries reach the JSON only through the any-getter
    // below.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<>();

    /**
     * @return
     *     The abuid
     */
    @JsonProperty("abuid")
    public String getAbuid() {
        return abuid;
    }

    /**
     *
     * @param abuid
     *     The abuid
     */
    @JsonProperty("abuid")
    public void setAbuid(String abuid) {
        this.abuid = abuid;
    }

    /**
     *
     * @return
     *     The topicId
     */
    @JsonProperty("topicId")
    public String getTopicId() {
        return topicId;
    }

    /**
     *
     * @param topicId
     *     The topicId
     */
    @JsonProperty("topicId")
    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    /**
     *
     * @return
     *     The certificateId
     */
    @JsonProperty("certificateId")
    public Integer getCertificateId() {
        return certificateId;
    }

    /**
     *
     * @param certificateId
     *     The certificateId
     */
    @JsonProperty("certificateId")
    public void setCertificateId(Integer certificateId) {
        this.certificateId = certificateId;
    }

    // Returns the live map, so entries added here or through setAdditionalProperty are written the
    // next time the object is serialized.
    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
