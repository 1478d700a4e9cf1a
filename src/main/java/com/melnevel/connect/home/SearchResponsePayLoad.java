/*
 * Reads one search reply into three independent lists, topics, experts and bots, plus a status
 * string; each list element has its own nested class so Jackson can map its keys. A reply may fill
 * any mix of the three lists, so reading code has to handle each one separately. Unknown keys at
 * any level are skipped.
 */
package com.melnevel.connect.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of the topic search calls: the matching topics, the experts (SMEs) who hold them and the
 * chat bots for them. status is "success" when the search ran. The lists start empty, so a missing
 * key reads as an empty list.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchResponsePayLoad {
    /**
     * A plain string rather than an enum, so testing it needs an exact text match, letter case
     * included.
     */
    @JsonProperty("status")
    private String status;
    /**
     * The empty default only covers a missing key; a key present with a null value passes null to
     * the setter, and the getter then returns null.
     */
    @JsonProperty("results")
    private List<Result> results = new ArrayList<>();
    @JsonProperty("resultsSMEs")
    private List<ResultsSME> resultsSMEs = new ArrayList<>();
    @JsonProperty("resultsBOTs")
    private List<ResultsBOT> resultsBOTs = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Result> getResults() {
        return results;
    }

    public void setResults(List<Result> results) {
        this.results = results;
    }

    public List<ResultsSME> getResultsSMEs() {
        return resultsSMEs;
    }

    public void setResultsSMEs(List<ResultsSME> resultsSMEs) {
        this.resultsSMEs = resultsSMEs;
    }

    public List<ResultsBOT> getResultsBOTs() {
        return resultsBOTs;
    }

    public void setResultsBOTs(List<ResultsBOT> resultsBOTs) {
        this.resultsBOTs = resultsBOTs;
    }

    /**
     * One matching topic.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Result {
        /**
         * A primitive int: when the key is missing the id reads as 0, so an absent id cannot be
         * told apart from a topic numbered 0.
         */
        @JsonProperty("topicId")
        private int topicId;
        @JsonProperty("topicName")
        private String topicName;

        public int getTopicId() {
            return topicId;
        }

        public void setTopicId(int topicId) {
            this.topicId = topicId;
        }

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }
    }

    /**
     * One expert holding a matching topic.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultsSME {
        /**
         * An expert carries two separate identifiers, regId and abuid, both kept as strings;
         * neither is derived from the other here.
         */
        @JsonProperty("regId")
        private String regId;
        /**
         * The key "abuid" differs in letter case from the field and accessor names; only this
         * annotation makes Jackson match them.
         */
        @JsonProperty("abuid")
        private String abuId;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileImage")
        private String profileImage;

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getAbuId() {
            return abuId;
        }

        public void setAbuId(String abuId) {
            this.abuId = abuId;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }
    }

    /**
     * One chat bot for a matching topic. accessKey is the key the chat bot screen uses for its
     * agent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ResultsBOT {
        @JsonProperty("botName")
        private String botName;
        @JsonProperty("imageUrl")
        private String imageUrl;
        /**
         * Held as an opaque string and never parsed or checked by this class.
         */
        @JsonProperty("accessKey")
        private String accessKey;

        public String getBotName() {
            return botName;
        }

        public void setBotName(String botName) {
            this.botName = botName;
        }

        public String getImageUrl() {
            return imageUrl;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public String getAccessKey() {
            return accessKey;
        }

        public void setAccessKey(String accessKey) {
            this.accessKey = accessKey;
        }
    }
}
