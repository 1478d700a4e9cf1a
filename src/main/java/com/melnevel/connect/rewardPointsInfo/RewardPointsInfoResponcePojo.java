/*
 * Jackson reads a numeric statusCode, a message and, under "Data", a list of Datum entries. Each
 * entry pairs the points an activity gives (value) with the user's total from it. Both levels skip
 * unknown keys.
 */
package com.melnevel.connect.rewardPointsInfo;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of rewardPointsInfoService: for each rewarded activity, in a fixed order, the points it
 * gives and the user's total from it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RewardPointsInfoResponcePojo {
    @JsonProperty("statusCode")
    private Integer statusCode;
    @JsonProperty("message")
    private String message;
    /**
     * Datum carries no activity name, so an entry's position in this list is its only link to its
     * activity. The list starts empty when "Data" is absent.
     */
    @JsonProperty("Data")
    private List<Datum> data = new ArrayList<>();

    public Integer getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        @JsonProperty("value")
        private Integer value;
        /**
         * Boxed Integers, so a missing key reads as null rather than 0.
         */
        @JsonProperty("total")
        private Integer total;

        public Integer getValue() {
            return value;
        }

        public void setValue(Integer value) {
            this.value = value;
        }

        public Integer getTotal() {
            return total;
        }

        public void setTotal(Integer total) {
            this.total = total;
        }
    }
}
