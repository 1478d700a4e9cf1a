/*
 * Request body holding one value, regId, which Jackson writes under the JSON key "regId".
 */
package com.melnevel.connect.notification;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AllNotificationsRequestPayLoad {
  @JsonProperty("regId")
    String regId;
  public AllNotificationsRequestPayLoad(String regId){
    this.regId=regId;
  }
}
