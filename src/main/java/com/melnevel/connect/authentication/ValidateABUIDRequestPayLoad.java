/*
 * Pairs an id with an email address, which Jackson writes under "abuId" and "emailAddress"; both
 * are set only through the constructor.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ValidateABUIDRequestPayLoad {

    @JsonProperty("abuId")
    String abuId;

    @JsonProperty("emailAddress")
    String emailAddress;

    public ValidateABUIDRequestPayLoad(String abuId, String emailAddress) {
        this.abuId = abuId;
        this.emailAddress = emailAddress;
    }
}
