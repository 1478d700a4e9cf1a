package com.melnevel.connect.world.channelsdetails.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Followers of a channel, approved ones and pending requests alike. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ChannelFollowListRespPojo {

    /**
     * Boxed Integer, so a missing statusCode stays null.
     */
    @JsonProperty("statusCode")
    private Integer statusCode;
    /**
     * The key is "Data" with a capital D, as in the other channel responses.
     */
    @JsonProperty("Data")
    private List<Datum> data = null;

    @JsonProperty("statusCode")
    public Integer getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(Integer statusCode) {
        this.statusCode = statusCode;
    }

    @JsonProperty("Data")
    public List<Datum> getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One follower. followdate is epoch milliseconds as a string; adminAccept is "Y" for an
     * approved follower, anything else for a pending request.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {

        @JsonProperty("userDetails")
        private UserDetails userDetails;
        @JsonProperty("followdate")
        private String followdate;
        @JsonProperty("adminAccept")
        private String adminAccept;

        @JsonProperty("userDetails")
        public UserDetails getUserDetails() {
            return userDetails;
        }

        @JsonProperty("userDetails")
        public void setUserDetails(UserDetails userDetails) {
            this.userDetails = userDetails;
        }

        @JsonProperty("followdate")
        public String getFollowdate() {
            return followdate;
        }

        @JsonProperty("followdate")
        public void setFollowdate(String followdate) {
            this.followdate = followdate;
        }

        @JsonProperty("adminAccept")
        public String getAdminAccept() {
            return adminAccept;
        }

        @JsonProperty("adminAccept")
        public void setAdminAccept(String adminAccept) {
            this.adminAccept = adminAccept;
        }
    }

    /**
     * The follower. Its keys are lowercase like the post and channel users of the other
     * responses.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserDetails {

        @JsonProperty("regid")
        private String regid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileimage")
        private String profileimage;

        @JsonProperty("regid")
        public String getRegid() {
            return regid;
        }

        @JsonProperty("regid")
        public void setRegid(String regid) {
            this.regid = regid;
        }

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
    }
}
