/*
 * Jackson request body of five strings, refId, topicId, status, notificationId and regId, each
 * written under the JSON key of the same name. The one constructor sets all five, and there are no
 * getters or setters.
 */
package com.melnevel.connect.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

public class DenyorApproveReferralRequestPayLoad {
    @JsonProperty("refId")
    String refId;
    @JsonProperty("topicId")
    String topicId;
    @JsonProperty("status")
    String status;
    @JsonProperty("notificationId")
    String notificationId;
    @JsonProperty("regId")
    String regId;

    public DenyorApproveReferralRequestPayLoad(String refId, String topicId, String status, String notificationId, String regId) {
        this.refId = refId;
        this.topicId = topicId;
        this.status = status;
        this.notificationId = notificationId;
        this.regId = regId;

    }
}
