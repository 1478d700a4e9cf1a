/*
 * Holds one email address, which Jackson writes out under the JSON key "email".
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonProperty;

public class ForgetPasswordRequestPayLoad {

    @JsonProperty("email")
    private String email;

    public ForgetPasswordRequestPayLoad(String email) {
        this.email = email;
    }
}
