/*
 * Holds a registration id and a period, which Jackson writes and reads under the JSON keys regId
 * and period.
 */
package com.melnevel.connect.analytic;

import com.fasterxml.jackson.annotation.JsonProperty;

public class AnalyticsRequestPayLoad {
    @JsonProperty("regId")
    String regId;
    @JsonProperty("period")
    String period;

    public String getPeriod() {
        return period;
    }

    public void setPeriod(String period) {
        this.period = period;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }
}
