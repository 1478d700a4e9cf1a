/*
 * Carries a call-rating request as a Jackson-mapped bean: a session, registration and topic
 * identifier, the call duration as an int, and a list of per-receiver ratings. Each getter and
 * setter reads or writes its field directly, with no checks.
 */
package com.melnevel.connect;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

public class CallRatingServiceRequestPayLoad {

    @JsonProperty("sessionId")
    private String sessionId;
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("topicId")
    private String topicId;
    @JsonProperty("callDuration")
    private int callDuration;
    /**
     * Serialised under the JSON key "rateCallPojos" while the accessors use RateCallRojos; the
     * list starts as null, so an unset list is not an empty one.
     */
    @JsonProperty("rateCallPojos")
    private ArrayList<RateCallRojo> rateCallRojos = null;

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getRegId() {
        return regId;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public int getCallDuration() {
        return callDuration;
    }

    public void setCallDuration(int callDuration) {
        this.callDuration = callDuration;
    }

    public ArrayList<RateCallRojo> getRateCallRojos() {
        return rateCallRojos;
    }

    public void setRateCallRojos(ArrayList<RateCallRojo> rateCallRojos) {
        this.rateCallRojos = rateCallRojos;
    }

    /**
     * One rating entry: the rating held as text, paired with a receiverId, mapped under the keys
     * "rating" and "receiverId".
     */
    public static class RateCallRojo {

        @JsonProperty("rating")
        private String rating;
        @JsonProperty("receiverId")
        private String receiverId;

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getReceiverId() {
            return receiverId;
        }

        public void setReceiverId(String receiverId) {
            this.receiverId = receiverId;
        }


    }

}
