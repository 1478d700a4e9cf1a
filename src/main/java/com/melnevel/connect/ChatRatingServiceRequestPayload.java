/*
 * Holds the request body for rating a chat. It is filled through setters and turned into JSON by
 * Jackson, which takes each key from the @JsonProperty annotation. One RateChatPojos entry goes in
 * the list for each member being rated, and the list stays null until setRateChatPojoses is
 * called.
 */
package com.melnevel.connect;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Body of rateChatService: the conversation, the rater, the topic, the time span rated and one
 * rating per member rated. Shaped like CallRatingServiceRequestPayLoad.
 */
public class ChatRatingServiceRequestPayload {
    @JsonProperty("convId")
    private String convId;
    @JsonProperty("regId")
    private String regId;
    @JsonProperty("topicId")
    private String topicId;
    /**
     * Both ends of the rated span are plain strings. They are sent as given, with no parsing and
     * no check that fromTimestamp comes before toTimestamp.
     */
    @JsonProperty("fromTimestamp")
    private String fromTimestamp;
    @JsonProperty("toTimestamp")
    private String toTimestamp;
    /**
     * The key sent is "rateChatPojos", as the annotation gives, while the Java name ends in "es".
     */
    @JsonProperty("rateChatPojos")
    private ArrayList<RateChatPojos> rateChatPojoses;

    public String getConvId() {
        return convId;
    }

    public void setConvId(String convId) {
        this.convId = convId;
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

    public String getFromTimestamp() {
        return fromTimestamp;
    }

    public void setFromTimestamp(String fromTimestamp) {
        this.fromTimestamp = fromTimestamp;
    }

    public String getToTimestamp() {
        return toTimestamp;
    }

    public void setToTimestamp(String toTimestamp) {
        this.toTimestamp = toTimestamp;
    }

    public ArrayList<RateChatPojos> getRateChatPojoses() {
        return rateChatPojoses;
    }

    /**
     * Stores the list as given, so changes the caller makes to it later show up in what is sent.
     */
    public void setRateChatPojoses(ArrayList<RateChatPojos> rateChatPojoses) {
        this.rateChatPojoses = rateChatPojoses;
    }

    /**
     * One rating: counterId is the registration id of the member rated; the rating is sent as text.
     */
    public static class RateChatPojos {
        @JsonProperty("rating")
        private String rating;
        @JsonProperty("counterId")
        private String counterId;

        public String getRating() {
            return rating;
        }

        public void setRating(String rating) {
            this.rating = rating;
        }

        public String getCounterId() {
            return counterId;
        }

        public void setCounterId(String counterId) {
            this.counterId = counterId;
        }
    }
}
