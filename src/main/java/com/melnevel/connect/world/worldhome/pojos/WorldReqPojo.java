/*
 * Request body for a paged fetch, which Jackson writes as the string keys regId, type,
 * startingFrom and pageSize.
 */
package com.melnevel.connect.world.worldhome.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * If this class is ever read from JSON, unknown keys are skipped instead of raising an error.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WorldReqPojo {

    @JsonProperty("regId")
    private String regId;
    @JsonProperty("type")
    private String type;
    @JsonProperty("startingFrom")
    private String startingFrom;

    public String getStartingFrom() {
        return startingFrom;
    }

    public void setStartingFrom(String startingFrom) {
        this.startingFrom = startingFrom;
    }

    public String getPageSize() {
        return pageSize;
    }

    public void setPageSize(String pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * This field is declared after its accessors but is still bound to "pageSize" by its own
     * annotation; the plain accessors for it and for startingFrom join their fields through
     * Jackson's default bean naming.
     */
    @JsonProperty("pageSize")
    private String pageSize;

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("type")
    public String getType() {
        return type;
    }

    @JsonProperty("type")
    public void setType(String type) {
        this.type = type;
    }


}
