/*
 * Maps the JSON sign-in reply into objects through Jackson, skipping unknown keys at each level.
 * The outer object carries the status and a LoginDetails read from "Data". LoginDetails holds the
 * user's identifiers, profile fields and a list of UserPreferableLanguages, whose fields all come
 * from the profile reply's language type.
 */
package com.melnevel.connect.authentication;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.melnevel.connect.profile.UserProfileServiceResponsePayLoad;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of loginService. "Data" holds the signed-in user; it starts as an empty LoginDetails.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LoginResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * Starts as an empty LoginDetails, so getLoginDetails is not null when "Data" is absent; its
     * getters then return null.
     */
    @JsonProperty("Data")
    private LoginDetails loginDetails = new LoginDetails();

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public LoginDetails getLoginDetails() {
        return loginDetails;
    }

    public void setLoginDetails(LoginDetails loginDetails) {
        this.loginDetails = loginDetails;
    }

    /**
     * The signed-in user. unreadCount is the number of unread notifications, as text. The preferred
     * languages list starts empty, so the caller can add the primary language to it.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class LoginDetails {
        /**
         * The key is "regId", but the field and its accessors spell it regid; the annotation keeps
         * them matched.
         */
        @JsonProperty("regId")
        private String regid;
        /**
         * Read from "abuid" into abid.
         */
        @JsonProperty("abuid")
        private String abid;
        /**
         * Read from "userIdQB".
         */
        @JsonProperty("userIdQB")
        private String useridqb;
        @JsonProperty("name")
        private String name;
        @JsonProperty("email")
        private String email;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("zone")
        private String zone;
        @JsonProperty("langId")
        private String langId;
        @JsonProperty("langName")
        private String langName;
        /**
         * Held as text, so using it as a number needs parsing, e.g. "4" to 4. It is null when the
         * key is absent.
         */
        @JsonProperty("unreadCount")
        private String unreadCount;
        /**
         * Because the list starts empty, adding to it right after parsing works even when the
         * reply had no such key.
         */
        @JsonProperty("userPreferableLanguages")
        private List<UserPreferableLanguages> userPreferableLanguages = new ArrayList<>();

        public String getRegid() {
            return regid;
        }

        public void setRegid(String regid) {
            this.regid = regid;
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

        public String getLangName() {
            return langName;
        }

        public void setLangName(String langName) {
            this.langName = langName;
        }

        public String getUnreadCount() {
            return unreadCount;
        }

        public void setUnreadCount(String unreadCount) {
            this.unreadCount = unreadCount;
        }

        public List<UserPreferableLanguages> getUserPreferableLanguages() {
            return userPreferableLanguages;
        }

        /**
         * Replaces the list as given. Passing null undoes the empty default, and a later add would
         * then throw NullPointerException.
         */
        public void setUserPreferableLanguages(List<UserPreferableLanguages> userPreferableLanguages) {
            this.userPreferableLanguages = userPreferableLanguages;
        }
    }

    /**
     * A preferred language, the same entry as in the profile reply. The list is stored as JSON and
     * read back as PrefernceLanguages.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserPreferableLanguages extends UserProfileServiceResponsePayLoad.ProfileRequestData.PrefernceLanguages {
    }
}
