/*
 * Carries login credentials plus a device token and type. Jackson writes the four fields under
 * their annotated keys, and deviceType goes out as a JSON number.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Login Api Request pay Load
 */
public class LoginRequestPayLoad {

    @JsonProperty("email")
    String email;

    @JsonProperty("password")
    String password;

    @JsonProperty("deviceToken")
    String deviceToken;

    @JsonProperty("deviceType")
    int deviceType;

    public LoginRequestPayLoad(String email, String password, String deviceToken, int deviceType) {
        this.email = email;
        this.password = password;
        this.deviceToken = deviceToken;
        this.deviceType = deviceType;
    }
}
