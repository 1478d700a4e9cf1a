/*
 * Jackson model for the referral history reply: a status code, a status text and a Data object
 * holding one entry per user, each with that user's list of topics. Every class here is marked to
 * skip unknown JSON keys. ReferScreenAdapter shows each user entry as a card of topic rows.
 */
package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class ReferHistoryResponsePayLoad {

    /**
     * Starts as an empty DataDetails, so the getter gives a non-null object when the reply has no
     * "Data" key; an explicit null in the JSON still sets it to null.
     */
    @JsonProperty("Data")
    private DataDetails dataDetails = new DataDetails();
    /**
     * Kept as text, so callers compare it as a string rather than a number.
     */
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("status")
    private String status;

    public DataDetails getDataDetails() {
        return dataDetails;
    }

    public void setDataDetails(DataDetails dataDetails) {
        this.dataDetails = dataDetails;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataDetails {

        /**
         * Same default as above: an empty list when the key is missing.
         */
        @JsonProperty("historyRegisterPojos")
        private ArrayList<HistoryRegisterPojos> historyRegisterPojoses = new ArrayList<HistoryRegisterPojos>();

        public ArrayList<HistoryRegisterPojos> getHistoryRegisterPojoses() {
            return historyRegisterPojoses;
        }

        public void setHistoryRegisterPojoses(ArrayList<HistoryRegisterPojos> historyRegisterPojoses) {
            this.historyRegisterPojoses = historyRegisterPojoses;
        }


        /**
         * One user's entry: the name shown on the card, an id, and the topics listed under that
         * user.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class HistoryRegisterPojos {
            @JsonProperty("username")
            private String username;

            @JsonProperty("userIdQB")
            private String userIdQB;

            /**
             * Empty by default; ReferScreenAdapter iterates it on every bind, so it must not be
             * null.
             */
            @JsonProperty("historyTopicPojos")
            private ArrayList<historyTopicPojos> historyTopicPojoses = new ArrayList<historyTopicPojos>();

            public ArrayList<historyTopicPojos> getHistoryTopicPojoses() {
                return historyTopicPojoses;
            }

            public void setHistoryTopicPojoses(ArrayList<historyTopicPojos> historyTopicPojoses) {
                this.historyTopicPojoses = historyTopicPojoses;
            }

            public String getUserIdQB() {
                return userIdQB;
            }

            public void setUserIdQB(String userIdQB) {
                this.userIdQB = userIdQB;
            }

            public String getUsername() {
                return username;
            }

            public void setUsername(String username) {
                this.username = username;
            }

            /**
             * One topic with its ratings and status, all held as strings. ReferScreenAdapter
             * parses topicCommRatingl as a double and ratingCount as an int, so both must hold
             * numeric text, and it filters rows on referalStatus.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class historyTopicPojos {

                @JsonProperty("topicname")
                private String topicname;

                @JsonProperty("topicId")
                private String topicId;

                /**
                 * Divided by ratingCount in ReferScreenAdapter to get the average shown; for
                 * example "9.0" over "2" shows "4.5".
                 */
                @JsonProperty("topicCommRatingl")
                private String topicCommRatingl;

                @JsonProperty("topicMyRating")
                private String topicMyRating;

                @JsonProperty("ratingCount")
                private String ratingCount;

                /**
                 * Compared case-insensitively with "approve" and "Pending" to decide whether the
                 * topic row is shown.
                 */
                @JsonProperty("referalStatus")
                private String referalStatus;

                public String getReferalStatus() {
                    return referalStatus;
                }

                public void setReferalStatus(String referalStatus) {
                    this.referalStatus = referalStatus;
                }

                public String getTopicId() {
                    return topicId;
                }

                public void setTopicId(String topicId) {
                    this.topicId = topicId;
                }

                public String getTopicname() {
                    return topicname;
                }

                public void setTopicname(String topicname) {
                    this.topicname = topicname;
                }

                public String getTopicCommRatingl() {
                    return topicCommRatingl;
                }

                public void setTopicCommRatingl(String topicCommRatingl) {
                    this.topicCommRatingl = topicCommRatingl;
                }

                public String getTopicMyRating() {
                    return topicMyRating;
                }

                public void setTopicMyRating(String topicMyRating) {
                    this.topicMyRating = topicMyRating;
                }

                public String getRatingCount() {
                    return ratingCount;
                }

                public void setRatingCount(String ratingCount) {
                    this.ratingCount = ratingCount;
                }
            }
        }
    }
}
