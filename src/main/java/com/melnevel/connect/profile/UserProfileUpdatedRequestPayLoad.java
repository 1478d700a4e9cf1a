/*
 * Request body pairing a registration id with raw image bytes; Jackson writes the byte array as a
 * Base64 string under the imageBytes key.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class UserProfileUpdatedRequestPayLoad {

    public UserProfileUpdatedRequestPayLoad(String regId, byte[] imageBytes){
        this.regId = regId;
        this.imageBytes = imageBytes;
    }
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("imageBytes")
    private byte[] imageBytes;

}
