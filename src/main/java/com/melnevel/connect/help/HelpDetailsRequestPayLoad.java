/*
 * Carries the four text values of a help message to the server as a JSON object with the keys
 * name, email, mobile and message. The constructor sets all four at once, and the setters let a
 * caller change one before the body is serialized.
 */
package com.melnevel.connect.help;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Body of helpService: the message sent from the help form with the sender's contact details.
 */
public class HelpDetailsRequestPayLoad {
    @JsonProperty("name")
    private String name;
    @JsonProperty("email")
    private String email;
    @JsonProperty("mobile")
    private String mobile;
    @JsonProperty("message")
    private String message;

    /**
     * Each argument is stored exactly as given, with no trimming, format check or null check.
     */
    public HelpDetailsRequestPayLoad(String name, String email, String mobile, String message) {
        this.name = name;
        this.email = email;
        this.mobile = mobile;
        this.message = message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
