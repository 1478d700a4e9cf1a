/*
 * Reads only the status code from the reply to marking a notification as read; every other key in
 * that reply is skipped.
 */
package com.melnevel.connect.notification;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of readNotificationService and readCertificateNotificationService.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ReadNotificationResponsePayLoad {
    /**
     * A string that stays null when the key is absent.
     */
    @JsonProperty("statusCode")
    private String statusCode;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
}
