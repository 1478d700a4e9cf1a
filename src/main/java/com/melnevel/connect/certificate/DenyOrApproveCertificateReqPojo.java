/*
 * Request body that sets a status on one certificate notification. Jackson writes
 * certificateNotificationId, userTopicCertificateId and certificateStatus in that order, leaves
 * out nulls, and then writes the extra-properties map as top-level fields. This class has no
 * ignoreUnknown annotation, but the any-setter still collects unrecognized keys into the map when
 * reading. All three values are strings, so a caller holding numeric ids must convert them first.
 */
package com.melnevel.connect.certificate;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.Map;

/**
 * Request pojo class to deny or approve a certificate
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
@JsonPropertyOrder({
        "certificateNotificationId",
        "userTopicCertificateId",
        "certificateStatus"
})
public class DenyOrApproveCertificateReqPojo{

    @JsonProperty("certificateNotificationId")
    private String certificateNotificationId;
    @JsonProperty("userTopicCertificateId")
    private String userTopicCertificateId;
    // The status is sent as a plain string; this class puts no limit on which values are allowed.
    @JsonProperty("certificateStatus")
    private String certificateStatus;
    // Marked as ignored so the map is not written as a nested "additionalProperties" object; the
    // any-getter flattens its entries instead.
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    /**
     * @return
     * The certificateNotificationId
     */
    @JsonProperty("certificateNotificationId")
    public String getCertificateNotificationId() {
        return certificateNotificationId;
    }

    /**
     *
     * @param certificateNotificationId
     * The certificateNotificationId
     */
    @JsonProperty("certificateNotificationId")
    public void setCertificateNotificationId(String certificateNotificationId) {
        this.certificateNotificationId = certificateNotificationId;
    }

    /**
     *
     * @return
     * The userTopicCertificateId
     */
    @JsonProperty("userTopicCertificateId")
    public String getUserTopicCertificateId() {
        return userTopicCertificateId;
    }

    /**
     *
     * @param userTopicCertificateId
     * The userTopicCertificateId
     */
    @JsonProperty("userTopicCertificateId")
    public void setUserTopicCertificateId(String userTopicCertificateId) {
        this.userTopicCertificateId = userTopicCertificateId;
    }

    /**
     *
     * @return
     * The certificateStatus
     */
    @JsonProperty("certificateStatus")
    public String getCertificateStatus() {
        return certificateStatus;
    }

    /**
     *
     * @param certificateStatus
     * The certificateStatus
     */
    @JsonProperty("certificateStatus")
    public void setCertificateStatus(String certificateStatus) {
        this.certificateStatus = certificateStatus;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    // Jackson calls this for every key that does not map to a field; if a key repeats, the later
    // value replaces the earlier one.
    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }
}
