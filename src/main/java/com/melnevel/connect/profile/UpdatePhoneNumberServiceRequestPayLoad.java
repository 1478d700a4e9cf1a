/*
 * Jackson-mapped request body for changing a user's phone number, sending the country code id,
 * registration id and phone number as three string keys.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UpdatePhoneNumberServiceRequestPayLoad {
    /**
     * Only the field is annotated, but the getter and setter names match it, so reading and
     * writing both use the "countryCodeId" key.
     */
    @JsonProperty("countryCodeId")
    private String countryCodeId;
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("phoneNumber")
    private String phoneNumber;

    public String getCountryCodeId() {
        return countryCodeId;
    }

    public void setCountryCodeId(String countryCodeId) {
        this.countryCodeId = countryCodeId;
    }

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("phoneNumber")
    public String getPhoneNumber() {
        return phoneNumber;
    }

    @JsonProperty("phoneNumber")
    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

}
