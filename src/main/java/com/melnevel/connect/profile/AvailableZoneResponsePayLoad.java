/*
 * Reads the zone list reply: a status code string and, under "Data", a list of ZoneDetails
 * objects, each giving a numeric zone id with its short and full names. Unknown keys are skipped
 * at both levels.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of availableZonesService: the zones a user can belong to.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class AvailableZoneResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * Starts empty, so a reply without "Data" yields an empty list; the field and accessor
     * spelling differ from the key, and only the annotation links them.
     */
    @JsonProperty("Data")
    private List<ZoneDetails> availabelZoneDataList = new ArrayList<>();

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<ZoneDetails> getAvailabelZoneDataList() {
        return availabelZoneDataList;
    }

    public void setAvailabelZoneDataList(List<ZoneDetails> availabelZoneDataList) {
        this.availabelZoneDataList = availabelZoneDataList;
    }

    /**
     * One zone: its id, short form (for example "GLOBAL") and full name.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ZoneDetails {
        /**
         * A primitive int: a missing zoneId reads as 0, the same value as a zone actually numbered
         * 0.
         */
        @JsonProperty("zoneId")
        private int zoneId;
        @JsonProperty("shortForm")
        private String shortForm;
        @JsonProperty("fullForm")
        private String fullForm;

        public int getZoneId() {
            return zoneId;
        }

        public void setZoneId(int zoneId) {
            this.zoneId = zoneId;
        }

        public String getShortForm() {
            return shortForm;
        }

        public void setShortForm(String shortForm) {
            this.shortForm = shortForm;
        }

        public String getFullForm() {
            return fullForm;
        }

        public void setFullForm(String fullForm) {
            this.fullForm = fullForm;
        }
    }
}
