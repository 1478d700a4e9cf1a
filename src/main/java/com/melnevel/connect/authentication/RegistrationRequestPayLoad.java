/*
 * Request body for registration, filled entirely through one ten-argument constructor. Jackson
 * writes each field under the key in its annotation. The ids, credentials, device details,
 * language and zone all travel together in a single JSON object.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

public class RegistrationRequestPayLoad {

    @JsonProperty("abid")
    String abid;

    /**
     * The field is called username, but it goes out under the JSON key "name".
     */
    @JsonProperty("name")
    String username;

    @JsonProperty("password")
    String password;

    @JsonProperty("email")
    String email;

    @JsonProperty("useridqb")
    String useridqb;


    @JsonProperty("deviceToken")
    String deviceToken;

    /**
     * deviceType and langId are primitives, so they are always written as numbers and never as
     * null.
     */
    @JsonProperty("deviceType")
    int deviceType;

    @JsonProperty("langId")
    int langId;

    @JsonProperty("langName")
    String langName;

    @JsonProperty("zone")
    String zone;


    public RegistrationRequestPayLoad(String abid, String username, String password, String email, String useridqb, String deviceToken, int deviceType, int langId, String langName, String zone) {
        this.abid = abid;
        this.username = username;
        this.password = password;
        this.email = email;
        this.useridqb = useridqb;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
        this.langId = langId;
        this.langName = langName;
        this.zone = zone;
    }
}
