/*
 * Reads a status code and a message from the reply to approving or denying a request, skipping any
 * other key. Either one stays null when its key is absent.
 */
package com.melnevel.connect.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of denyOrApproveReferralService and denyOrApproveCertificateService.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DenyorApproveReferralResponsePayLoad {
    /**
     * Kept as a string, so callers compare it as text, not as a number.
     */
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("message")
    private String message;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
