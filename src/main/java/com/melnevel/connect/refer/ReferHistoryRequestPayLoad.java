/*
 * Request body holding one registration id, written by Jackson under the key regId.
 */
package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ReferHistoryRequestPayLoad {

    @JsonProperty("regId")
    String regId;

    public ReferHistoryRequestPayLoad(String regId) {
        this.regId = regId;
    }
}
