/*
 * Holds one favourite request entry, pairing a registration id with an abuId, which Jackson reads
 * and writes under the JSON keys "regId" and "abuId".
 */
package com.melnevel.connect.favourites;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AddFavReqPojo {

    @JsonProperty("regId")
    private String regId;
    @JsonProperty("abuId")
    private String abuId;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("abuId")
    public String getAbuId() {
        return abuId;
    }

    @JsonProperty("abuId")
    public void setAbuId(String abuId) {
        this.abuId = abuId;
    }

}
