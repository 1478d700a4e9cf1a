package com.melnevel.connect.world.postdeatails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The users who acknowledged a post. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class PostAckListRespPojo {

    /**
     * Boxed Integer, so a missing statusCode stays null.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * The key is "Data" with a capital D, as in the other post responses.
     */
    @JsonProperty("Data")
    private Data data;

    @JsonProperty("statusCode")
    public Integer getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonProperty("Data")
    public Data getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload under "Data". The caller reads the list's size, so it must be present.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        @JsonProperty("userDetails")
        private List<UserDetail> userDetails = null;

        @JsonProperty("userDetails")
        public List<UserDetail> getUserDetails() {
            return userDetails;
        }

        @JsonProperty("userDetails")
        public void setUserDetails(List<UserDetail> userDetails) {
            this.userDetails = userDetails;
        }
    }

    /**
     * One user who acknowledged. acknowledgeTime is epoch milliseconds as a string.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserDetail {

        @JsonProperty("name")
        private String name;
        @JsonProperty("profileimage")
        private String profileimage;
        @JsonProperty("acknowledgeTime")
        private String acknowledgeTime;

        @JsonProperty("name")
        public String getName() {
            return name;
        }

        @JsonProperty("name")
        public void setName(String name) {
            this.name = name;
        }

        @JsonProperty("profileimage")
        public String getProfileimage() {
            return profileimage;
        }

        @JsonProperty("profileimage")
        public void setProfileimage(String profileimage) {
            this.profileimage = profileimage;
        }

        @JsonProperty("acknowledgeTime")
        public String getAcknowledgeTime() {
            return acknowledgeTime;
        }

        @JsonProperty("acknowledgeTime")
        public void setAcknowledgeTime(String acknowledgeTime) {
            this.acknowledgeTime = acknowledgeTime;
        }
    }
}
