/*
 * Outgoing request body that is built in one step through its constructor and written by Jackson
 * as "regId" and "zone".
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of userZoneUpdateService: the user and the short form of the zone picked.
 */
public class UserZoneUpdateServiceRequestPayLoad {
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("zone")
    private String zone;

    /**
     * This is the only constructor declared, so the class has no no-argument constructor and
     * Jackson cannot build it from JSON without extra setup.
     */
    public UserZoneUpdateServiceRequestPayLoad(String regId, String zone) {
        this.regId = regId;
        this.zone = zone;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getZone() {
        return zone;
    }

    public void setZone(String zone) {
        this.zone = zone;
    }
}
