/*
 * Bundles a registration id and a device token, which Jackson writes under "regID" and
 * "deviceToken"; both are set only through the constructor.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Logout Api request data
 */
public class LogoutRequestPayLoad {

    @JsonProperty("regID")
    String regID;

    @JsonProperty("deviceToken")
    String deviceToken;

    public LogoutRequestPayLoad(String regID, String deviceToken) {
        this.regID = regID;
        this.deviceToken = deviceToken;
    }
}
