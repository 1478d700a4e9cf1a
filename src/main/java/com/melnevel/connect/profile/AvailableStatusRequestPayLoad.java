/*
 * Request body with a registration id and an availability string. Jackson writes the annotated
 * private fields directly, since the class has no getters and only the constructor sets them.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AvailableStatusRequestPayLoad {
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("availability")
    private String availability;

    public AvailableStatusRequestPayLoad(String regId, String availability) {
        this.regId = regId;
        this.availability = availability;
    }
}
