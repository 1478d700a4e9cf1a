package com.melnevel.connect.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This model class is used to send the request payload for My Activity Summary API.
 * UserIdQB is a String datatype, holding the corresponding abu's user id.
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class ActivitySmryRequestPayLoad {

    /**
     * Serialized under the exact key "userIdQB", so renaming the field keeps the JSON key
     * unchanged.
     */
    @JsonProperty("userIdQB")
    private String userIdQB;

    public String getUserIdQB() {
        return userIdQB;
    }

    public void setUserIdQB(String userIdQB) {
        this.userIdQB = userIdQB;
    }

    /**
     * There is no no-argument constructor; a null id is stored as given.
     */
    public ActivitySmryRequestPayLoad(String userIdQB) {
        this.userIdQB = userIdQB;
    }
}
