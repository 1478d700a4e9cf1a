/*
 * Request body for marking one notification read, written by Jackson under the key
 * "notificationId".
 */
package com.melnevel.connect.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReadNotificationRequestPayLoad {
    @JsonProperty("notificationId")
    int notificationId;

    public ReadNotificationRequestPayLoad(int notificationId) {
        this.notificationId = notificationId;
    }
}
