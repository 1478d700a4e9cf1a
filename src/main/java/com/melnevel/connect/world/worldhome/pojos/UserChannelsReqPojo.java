/*
 * Request body holding only the regId value, which Jackson writes under the JSON key "regId".
 */
package com.melnevel.connect.world.worldhome.pojos;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserChannelsReqPojo {

    @JsonProperty("regId")
    private String regId;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }
}
