/*
 * Holds the JSON reply of the activity summary call. Jackson fills a status code and message at
 * the top level and four per-user counters under the "Data" key, which callers read through the
 * nested ActivitySmryData. Unknown keys are skipped at both levels. Every value, the counters
 * included, is kept as a String.
 */
package com.melnevel.connect.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * This model class is used to get the response payload from My Activity Summary API.
 * The response payload corrresponds to the number of adviceAsked,adviceGiven, callsReceived and callsMade,
 * corresponding to a specific abu.
 */

@JsonIgnoreProperties(ignoreUnknown=true)
public class ActivitySmryResponsePayLoad {

    @JsonProperty("statusCode")
    private String statusCode;

    @JsonProperty("statusMessage")
    private String statusMessage;

    /**
     * Starts as an empty instance, so getActivitySmryData() returns a non-null object whose four
     * counters are null until filled; only a setter call or an explicit "Data": null in the reply
     * makes it null.
     */
    @JsonProperty("Data")
    private ActivitySmryData activitySmryData = new ActivitySmryData();


    public String getStatusMessage() {
        return statusMessage;
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public ActivitySmryData getActivitySmryData() {
        return activitySmryData;
    }

    public void setActivitySmryData(ActivitySmryData activitySmryData) {
        this.activitySmryData = activitySmryData;
    }




    /**
     * A non-static inner class, so each instance is tied to an outer payload. The counters are
     * strings, so a caller must parse them (for example "3" to 3) before adding or comparing them.
     */
    @JsonIgnoreProperties(ignoreUnknown=true)
    public class ActivitySmryData{
        @JsonProperty("adviceAsked")
        private String adviceAsked;

        public String getAdviceAsked() {
            return adviceAsked;
        }

        public void setAdviceAsked(String adviceAsked) {
            this.adviceAsked = adviceAsked;
        }

        @JsonProperty("adviceGiven")
        private String adviceGiven;

        public String getAdviceGiven() {
            return adviceGiven;
        }

        public void setAdviceGiven(String adviceGiven) {
            this.adviceGiven = adviceGiven;
        }

        @JsonProperty("callsMade")
        private String callsMade;

        public String getCallsMade() {
            return callsMade;
        }

        public void setCallsMade(String callsMade) {
            this.callsMade = callsMade;
        }

        @JsonProperty("callsReceived")
        private String callsReceived;

        public String getCallsReceived() {
            return callsReceived;
        }

        public void setCallsReceived(String callsReceived) {
            this.callsReceived = callsReceived;
        }
    }
}
