/*
 * Jackson writes this request body from three text fields under the keys "emailId", "oldPassword"
 * and "newPasseword". There is no constructor, so each field is set through its setter before
 * sending.
 */
package com.melnevel.connect.settings;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of changePasswordService: the user's e-mail, the current password and the new one.
 */
public class ConfirmPassowdRequest {
    @JsonProperty("emailId")
    private String emailId;
    @JsonProperty("oldPassword")
    private String oldPassword;
    /**
     * The key sent is exactly "newPasseword"; it comes from the annotation, not from the field or
     * getter name.
     */
    @JsonProperty("newPasseword")
    private String newPasseword;

    public String getEmailId() {
        return emailId;
    }

    public void setEmailId(String emailId) {
        this.emailId = emailId;
    }

    public String getOldPassword() {
        return oldPassword;
    }

    public void setOldPassword(String oldPassword) {
        this.oldPassword = oldPassword;
    }

    public String getNewPasseword() {
        return newPasseword;
    }

    public void setNewPasseword(String newPasseword) {
        this.newPasseword = newPasseword;
    }
}
