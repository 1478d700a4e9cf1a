/*
 * Maps the JSON reply of the group expert search into objects through Jackson. Each class skips
 * unknown keys, so extra fields from the server do not make parsing fail. The reply holds a status
 * and a list of Datum, and each Datum carries its own TopicPojo and PreferableLanguage lists.
 * Datum also has a selection flag that the list screen sets and that is never read from or written
 * to JSON.
 */
package com.melnevel.connect.abiConnect;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of searchGroupSMEService: the experts matching the search, with their topics and languages,
 * for adding to a group chat.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class GroupSearchSMEService {
    /**
     * Kept as text; null when the reply has no such key.
     */
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * Read from the "Data" key. Unlike the inner lists it has no default, so getData returns null
     * when the key is missing.
     */
    @JsonProperty("Data")
    private List<Datum> data;

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One expert. langId is the user's own language, kept as text like the stored language ids.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        @JsonProperty("regId")
        private String regId;
        /**
         * The key is "abuid" while the field is abid; the annotation, not the Java name, decides
         * the match.
         */
        @JsonProperty("abuid")
        private String abid;
        /**
         * Filled from the "userIdQB" key.
         */
        @JsonProperty("userIdQB")
        private String useridqb;
        @JsonProperty("name")
        private String name;
        @JsonProperty("email")
        private String email;
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("zone")
        private String zone;
        /**
         * Text here, while PreferableLanguage.langId is an Integer, so comparing the two needs a
         * conversion, e.g. "3" against 3.
         */
        @JsonProperty("langId")
        private String langId;
        @JsonProperty("callAvailability")
        private String callAvailability;
        @JsonProperty("chatAvailability")
        private String chatAvailability;
        /**
         * Starts as an empty list, so an expert with no "topicPojos" key still gives a list to
         * loop over.
         */
        @JsonProperty("topicPojos")
        private List<TopicPojo> topicPojos = new ArrayList<>();
        /**
         * Same default as topicPojos: an empty list when "preferableLanguages" is absent.
         */
        @JsonProperty("preferableLanguages")
        private List<PreferableLanguage> preferableLanguages = new ArrayList<>();
        /**
         * Whether the row is ticked in the selection list. Screen state only, not sent or read.
         */
        @JsonIgnore
        private boolean checkBoxselection;

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getAbid() {
            return abid;
        }

        public void setAbid(String abid) {
            this.abid = abid;
        }

        public String getUseridqb() {
            return useridqb;
        }

        public void setUseridqb(String useridqb) {
            this.useridqb = useridqb;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEmail() {
            return email;
        }

        public void setEmail(String email) {
            this.email = email;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
        }

        public String getLangId() {
            return langId;
        }

        public void setLangId(String langId) {
            this.langId = langId;
        }

        public String getCallAvailability() {
            return callAvailability;
        }

        public void setCallAvailability(String callAvailability) {
            this.callAvailability = callAvailability;
        }

        public String getChatAvailability() {
            return chatAvailability;
        }

        public void setChatAvailability(String chatAvailability) {
            this.chatAvailability = chatAvailability;
        }

        public List<TopicPojo> getTopicPojos() {
            return topicPojos;
        }

        /**
         * Stores the list as given and replaces the empty default, so passing null makes
         * getTopicPojos return null.
         */
        public void setTopicPojos(List<TopicPojo> topicPojos) {
            this.topicPojos = topicPojos;
        }

        public List<PreferableLanguage> getPreferableLanguages() {
            return preferableLanguages;
        }

        public void setPreferableLanguages(List<PreferableLanguage> preferableLanguages) {
            this.preferableLanguages = preferableLanguages;
        }

        /**
         * Reads only the screen flag; a freshly parsed Datum returns false, the boolean default.
         */
        public boolean isCheckBoxselection() {
            return checkBoxselection;
        }

        public void setCheckBoxselection(boolean checkBoxselection) {
            this.checkBoxselection = checkBoxselection;
        }
    }

    /**
     * A topic the expert holds.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TopicPojo {
        /**
         * An Integer, so a missing topicId reads back as null rather than 0.
         */
        @JsonProperty("topicId")
        private Integer topicId;

        public Integer getTopicId() {
            return topicId;
        }

        public void setTopicId(Integer topicId) {
            this.topicId = topicId;
        }
    }

    /**
     * A language the expert prefers.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class PreferableLanguage {
        /**
         * An Integer like topicId; null when the key is absent.
         */
        @JsonProperty("langId")
        private Integer langId;

        public Integer getLangId() {
            return langId;
        }

        public void setLangId(Integer langId) {
            this.langId = langId;
        }
    }
}
