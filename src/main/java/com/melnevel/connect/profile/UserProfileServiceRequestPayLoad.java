/*
 * Request body holding only a registration id, set once in the constructor and written through the
 * annotated private field, as the class has no getter.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfileServiceRequestPayLoad {


    public UserProfileServiceRequestPayLoad(String regId) {
        this.regId = regId;
    }

    /**
     * regId : string
     */
    @JsonProperty("regId")
    private String regId;

}
