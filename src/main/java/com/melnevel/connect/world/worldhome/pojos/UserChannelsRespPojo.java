package com.melnevel.connect.world.worldhome.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * The channels screen's two groups: the channels the user follows or runs, and the channels to
 * explore. Unknown keys are ignored.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class UserChannelsRespPojo {

    /**
     * The key is "Data" with a capital D, as in the other world responses. The screen shows
     * nothing new when it is null.
     */
    @JsonProperty("Data")
    private Data data;

    @JsonProperty("Data")
    public Data getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Payload under "Data". The screen iterates exploreChannelList without a null check, so it
     * must be present (it may be empty).
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {

        @JsonProperty("userChannelList")
        private List<UserChannelList> userChannelList = null;
        @JsonProperty("exploreChannelList")
        private List<ExploreChannelList> exploreChannelList = null;

        @JsonProperty("userChannelList")
        public List<UserChannelList> getUserChannelList() {
            return userChannelList;
        }

        @JsonProperty("userChannelList")
        public void setUserChannelList(List<UserChannelList> userChannelList) {
            this.userChannelList = userChannelList;
        }

        @JsonProperty("exploreChannelList")
        public List<ExploreChannelList> getExploreChannelList() {
            return exploreChannelList;
        }

        @JsonProperty("exploreChannelList")
        public void setExploreChannelList(List<ExploreChannelList> exploreChannelList) {
            this.exploreChannelList = exploreChannelList;
        }
    }

    /**
     * What both channel lists say of a channel.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Channel {

        @JsonProperty("channelName")
        private String channelName;
        @JsonProperty("channelType")
        private String channelType;
        @JsonProperty("channelImage")
        private String channelImage;
        @JsonProperty("channelFollow")
        private String channelFollow;
        @JsonProperty("channelFollowersCount")
        private String channelFollowersCount;

        @JsonProperty("channelName")
        public String getChannelName() {
            return channelName;
        }

        @JsonProperty("channelName")
        public void setChannelName(String channelName) {
            this.channelName = channelName;
        }

        @JsonProperty("channelType")
        public String getChannelType() {
            return channelType;
        }

        @JsonProperty("channelType")
        public void setChannelType(String channelType) {
            this.channelType = channelType;
        }

        @JsonProperty("channelImage")
        public String getChannelImage() {
            return channelImage;
        }

        @JsonProperty("channelImage")
        public void setChannelImage(String channelImage) {
            this.channelImage = channelImage;
        }

        @JsonProperty("channelFollow")
        public String getChannelFollow() {
            return channelFollow;
        }

        @JsonProperty("channelFollow")
        public void setChannelFollow(String channelFollow) {
            this.channelFollow = channelFollow;
        }

        @JsonProperty("channelFollowersCount")
        public String getChannelFollowersCount() {
            return channelFollowersCount;
        }

        @JsonProperty("channelFollowersCount")
        public void setChannelFollowersCount(String channelFollowersCount) {
            this.channelFollowersCount = channelFollowersCount;
        }
    }

    /**
     * A channel the user follows or runs. The screen also builds these itself from explore
     * entries, without admin.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserChannelList extends Channel {

        @JsonProperty("id")
        private String id;
        @JsonProperty("admin")
        private Admin admin;

        @JsonProperty("id")
        public String getId() {
            return id;
        }

        @JsonProperty("id")
        public void setId(String id) {
            this.id = id;
        }

        @JsonProperty("admin")
        public Admin getAdmin() {
            return admin;
        }

        @JsonProperty("admin")
        public void setAdmin(Admin admin) {
            this.admin = admin;
        }
    }

    /**
     * A channel offered for exploring. Its id is numeric, unlike UserChannelList's.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ExploreChannelList extends Channel {

        @JsonProperty("id")
        private Integer id;

        @JsonProperty("id")
        public Integer getId() {
            return id;
        }

        @JsonProperty("id")
        public void setId(Integer id) {
            this.id = id;
        }
    }

    /**
     * The channel's admin; the admin badge shows when regid is the logged-in user's.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Admin {

        @JsonProperty("regid")
        private String regid;

        @JsonProperty("regid")
        public String getRegid() {
            return regid;
        }

        @JsonProperty("regid")
        public void setRegid(String regid) {
            this.regid = regid;
        }
    }
}
