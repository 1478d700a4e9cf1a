package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of appInvitesService: the inviting user and the e-mail address invited.
 */
public class AppInvitesServiceRequestPojo {
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("email")
    private String email;

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }
}
