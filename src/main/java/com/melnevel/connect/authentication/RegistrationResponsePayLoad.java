/*
 * Read from JSON by Jackson, which skips unknown keys. The outer status and message are text, and
 * the nested RegistrationData carries the abuid.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of registrationService. On success "Data" holds the new user's abuid; message tells a
 * refusal (for example "User Name AlReady Exist").
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RegistrationResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("message")
    private String message;
    /**
     * Has no default, so getData returns null when "Data" is absent; check it before calling
     * getAbid.
     */
    @JsonProperty("Data")
    private RegistrationData data;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public RegistrationData getData() {
        return data;
    }

    public void setData(RegistrationData data) {
        this.data = data;
    }

    /**
     * Holds only the abuid, read from the "abuid" key into the field abid; any other key in "Data"
     * is skipped.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RegistrationData {
        @JsonProperty("abuid")
        private String abid;

        public String getAbid() {
            return abid;
        }

        public void setAbid(String abid) {
            this.abid = abid;
        }
    }
}
