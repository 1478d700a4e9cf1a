/*
 * Maps the JSON reply of the engagement request onto nested Jackson beans: the root holds only
 * Data, and Data holds one field per section. Each section is its own static nested type, and
 * ZoneLeaderBoard and UserLeaderBoard serve both as list rows and as the single entries for the
 * user's own zone and the user. Every type ignores unknown keys, so extra server fields are
 * dropped rather than failing the parse. Readers walk down from getData() and must check each
 * level for null, because any section may be absent.
 */
package com.melnevel.connect.engagement;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of EngagementService: the engagement figures of one period for the leaderboards, charts and
 * counts of the engagement screens. Counts and points are whole numbers; a missing one stays null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class EngagementResPayLoad {
    /**
     * The root key is spelled "Data" with a capital D; under Jackson's default case-sensitive
     * matching a lowercase "data" is skipped as unknown and getData() returns null.
     */
    @JsonProperty("Data")
    private Data data;

    /**
     * Null when the reply had no Data object; for example {"message":"x"} parses without error
     * (message is ignored) and yields a null Data, so callers check before going deeper.
     */
    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Each section is filled only when its key is present, so a reply that carries just
     * zoneLeaderBoard leaves the other eight getters returning null.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * One entry per zone, in the order the server sends; nothing here sorts the zones or
         * removes duplicates.
         */
        @JsonProperty("userGrowth")
        private List<UserGrowth> userGrowth;
        /**
         * A single object, not a list: the two point totals are read together from one JSON
         * object.
         */
        @JsonProperty("userContributionToZone")
        private UserContributionToZone userContributionToZone;
        /**
         * Rows for the top users of the user's zone, each with its own ids, picture and points.
         */
        @JsonProperty("highestRewardPointsInUserZone")
        private List<HighestRewardPointsInUserZone> highestRewardPointsInUserZone;
        /**
         * A single object of counts covering the whole period.
         */
        @JsonProperty("appActivity")
        private AppActivity appActivity;
        /**
         * A list of topics, kept in the order the server sends.
         */
        @JsonProperty("mostDiscussedTopic")
        private List<MostDiscussedTopic> mostDiscussedTopic;
        /**
         * Every zone's row on the zone leaderboard, in the server's order; a zone's place comes
         * from its ranking field, not from its index in the list.
         */
        @JsonProperty("zoneLeaderBoard")
        private List<ZoneLeaderBoard> zoneLeaderBoard;
        /**
         * Same shape as a zoneLeaderBoard row, so the user's zone brings its own ranking, points
         * and topRewardPointUsers, parsed as a separate object even if the same zone also appears
         * in the list.
         */
        @JsonProperty("userZoneDetails")
        private ZoneLeaderBoard userZoneDetails;
        /**
         * Rows of the user leaderboard; as with the zone list, no order is imposed here.
         */
        @JsonProperty("userLeaderBoard")
        private List<UserLeaderBoard> userLeaderBoard;
        /**
         * Uses the UserLeaderBoard shape for the signed-in user's own row, so
         * {"userDetails":{"ranking":3,"rewardPoints":120}} reads back as getRanking() 3 and
         * getRewardPoints() 120, with the other fields null.
         */
        @JsonProperty("userDetails")
        private UserLeaderBoard userDetails;

        /**
         * Returns the parsed list itself, so a caller that modifies it changes what later readers
         * of this payload see.
         */
        public List<UserGrowth> getUserGrowth() {
            return userGrowth;
        }

        public void setUserGrowth(List<UserGrowth> userGrowth) {
            this.userGrowth = userGrowth;
        }

        public UserContributionToZone getUserContributionToZone() {
            return userContributionToZone;
        }

        public void setUserContributionToZone(UserContributionToZone userContributionToZone) {
            this.userContributionToZone = userContributionToZone;
        }

        public List<HighestRewardPointsInUserZone> getHighestRewardPointsInUserZone() {
            return highestRewardPointsInUserZone;
        }

        public void setHighestRewardPointsInUserZone(List<HighestRewardPointsInUserZone> highestRewardPointsInUserZone) {
            this.highestRewardPointsInUserZone = highestRewardPointsInUserZone;
        }

        public AppActivity getAppActivity() {
            return appActivity;
        }

        public void setAppActivity(AppActivity appActivity) {
            this.appActivity = appActivity;
        }

        public List<MostDiscussedTopic> getMostDiscussedTopic() {
            return mostDiscussedTopic;
        }

        public void setMostDiscussedTopic(List<MostDiscussedTopic> mostDiscussedTopic) {
            this.mostDiscussedTopic = mostDiscussedTopic;
        }

        public List<ZoneLeaderBoard> getZoneLeaderBoard() {
            return zoneLeaderBoard;
        }

        public void setZoneLeaderBoard(List<ZoneLeaderBoard> zoneLeaderBoard) {
            this.zoneLeaderBoard = zoneLeaderBoard;
        }

        public ZoneLeaderBoard getUserZoneDetails() {
            return userZoneDetails;
        }

        public void setUserZoneDetails(ZoneLeaderBoard userZoneDetails) {
            this.userZoneDetails = userZoneDetails;
        }

        public List<UserLeaderBoard> getUserLeaderBoard() {
            return userLeaderBoard;
        }

        public void setUserLeaderBoard(List<UserLeaderBoard> userLeaderBoard) {
            this.userLeaderBoard = userLeaderBoard;
        }

        public UserLeaderBoard getUserDetails() {
            return userDetails;
        }

        public void setUserDetails(UserLeaderBoard userDetails) {
            this.userDetails = userDetails;
        }
    }

    /**
     * Interactions and registrations of one zone in the period.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserGrowth {
        /**
         * The zone is identified only by this name; there is no short or full form here as in
         * ZoneLeaderBoard.
         */
        @JsonProperty("zoneName")
        private String zoneName;
        /**
         * Boxed, so a zone whose interactions key is missing differs from one with 0; a chart that
         * unboxes it needs a null check first.
         */
        @JsonProperty("numberOfInteractions")
        private Integer numberOfInteractions;
        @JsonProperty("numberOfRegistrations")
        private Integer numberOfRegistrations;

        public String getZoneName() {
            return zoneName;
        }

        public void setZoneName(String zoneName) {
            this.zoneName = zoneName;
        }

        public Integer getNumberOfInteractions() {
            return numberOfInteractions;
        }

        public void setNumberOfInteractions(Integer numberOfInteractions) {
            this.numberOfInteractions = numberOfInteractions;
        }

        public Integer getNumberOfRegistrations() {
            return numberOfRegistrations;
        }

        public void setNumberOfRegistrations(Integer numberOfRegistrations) {
            this.numberOfRegistrations = numberOfRegistrations;
        }
    }

    /**
     * The user's reward points and those of the user's zone.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserContributionToZone {
        /**
         * The user's points and the zone's points are read independently; neither is computed from
         * the other here.
         */
        @JsonProperty("userRewardPoints")
        private Integer userRewardPoints;
        @JsonProperty("userZoneRewardPoints")
        private Integer userZoneRewardPoints;

        public Integer getUserRewardPoints() {
            return userRewardPoints;
        }

        public void setUserRewardPoints(Integer userRewardPoints) {
            this.userRewardPoints = userRewardPoints;
        }

        public Integer getUserZoneRewardPoints() {
            return userZoneRewardPoints;
        }

        public void setUserZoneRewardPoints(Integer userZoneRewardPoints) {
            this.userZoneRewardPoints = userZoneRewardPoints;
        }
    }

    /**
     * One of the top users of the user's zone.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class HighestRewardPointsInUserZone {
        /**
         * regId is a number while abuid and qbid are kept as text, following the JSON types; a
         * caller that needs qbid as a number parses it itself.
         */
        @JsonProperty("regId")
        private Integer regId;
        @JsonProperty("abuid")
        private String abuid;
        @JsonProperty("qbid")
        private String qbid;
        @JsonProperty("name")
        private String name;
        /**
         * Stored as the received text; nothing in this class loads the image.
         */
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("rewardPoints")
        private Integer rewardPoints;

        public Integer getRegId() {
            return regId;
        }

        public void setRegId(Integer regId) {
            this.regId = regId;
        }

        public String getAbuid() {
            return abuid;
        }

        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }

        public String getQbid() {
            return qbid;
        }

        public void setQbid(String qbid) {
            this.qbid = qbid;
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

        public Integer getRewardPoints() {
            return rewardPoints;
        }

        public void setRewardPoints(Integer rewardPoints) {
            this.rewardPoints = rewardPoints;
        }
    }

    /**
     * Counts of calls, chats and registrations in the period.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class AppActivity {
        @JsonProperty("calls")
        private Integer calls;
        /**
         * The JSON key is "chat" in the singular, read through getChat().
         */
        @JsonProperty("chat")
        private Integer chat;
        /**
         * totalRegistrations and newlyRegistrations are separate keys; neither is derived from the
         * other here.
         */
        @JsonProperty("totalRegistrations")
        private Integer totalRegistrations;
        @JsonProperty("newlyRegistrations")
        private Integer newlyRegistrations;

        public Integer getCalls() {
            return calls;
        }

        public void setCalls(Integer calls) {
            this.calls = calls;
        }

        public Integer getChat() {
            return chat;
        }

        public void setChat(Integer chat) {
            this.chat = chat;
        }

        public Integer getTotalRegistrations() {
            return totalRegistrations;
        }

        public void setTotalRegistrations(Integer totalRegistrations) {
            this.totalRegistrations = totalRegistrations;
        }

        public Integer getNewlyRegistrations() {
            return newlyRegistrations;
        }

        public void setNewlyRegistrations(Integer newlyRegistrations) {
            this.newlyRegistrations = newlyRegistrations;
        }
    }

    /**
     * A topic's name with how many discussions and posts it had; both counts are boxed and read
     * null when absent.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MostDiscussedTopic {
        @JsonProperty("topicName")
        private String topicName;
        @JsonProperty("noOfDiscussions")
        private Integer noOfDiscussions;
        @JsonProperty("noOfPosts")
        private Integer noOfPosts;

        public String getTopicName() {
            return topicName;
        }

        public void setTopicName(String topicName) {
            this.topicName = topicName;
        }

        public Integer getNoOfDiscussions() {
            return noOfDiscussions;
        }

        public void setNoOfDiscussions(Integer noOfDiscussions) {
            this.noOfDiscussions = noOfDiscussions;
        }

        public Integer getNoOfPosts() {
            return noOfPosts;
        }

        public void setNoOfPosts(Integer noOfPosts) {
            this.noOfPosts = noOfPosts;
        }
    }

    /**
     * A zone's place on the zone leaderboard, with its top users. userZoneDetails is the user's own
     * zone; ranking 0 means unranked.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ZoneLeaderBoard {
        @JsonProperty("ranking")
        private Integer ranking;
        /**
         * The zone's short and full names arrive as two separate keys and are kept side by side.
         */
        @JsonProperty("zoneShortForm")
        private String zoneShortForm;
        @JsonProperty("zoneFullForm")
        private String zoneFullForm;
        @JsonProperty("rewardPoints")
        private Integer rewardPoints;
        /**
         * A nested list, so each zone row carries its own leaders; in userZoneDetails the same key
         * gives the leaders of the user's own zone.
         */
        @JsonProperty("topRewardPointUsers")
        private List<TopRewardPointUser> topRewardPointUsers;

        public Integer getRanking() {
            return ranking;
        }

        public void setRanking(Integer ranking) {
            this.ranking = ranking;
        }

        public String getZoneShortForm() {
            return zoneShortForm;
        }

        public void setZoneShortForm(String zoneShortForm) {
            this.zoneShortForm = zoneShortForm;
        }

        public String getZoneFullForm() {
            return zoneFullForm;
        }

        public void setZoneFullForm(String zoneFullForm) {
            this.zoneFullForm = zoneFullForm;
        }

        public Integer getRewardPoints() {
            return rewardPoints;
        }

        public void setRewardPoints(Integer rewardPoints) {
            this.rewardPoints = rewardPoints;
        }

        public List<TopRewardPointUser> getTopRewardPointUsers() {
            return topRewardPointUsers;
        }

        public void setTopRewardPointUsers(List<TopRewardPointUser> topRewardPointUsers) {
            this.topRewardPointUsers = topRewardPointUsers;
        }
    }

    /**
     * One leader inside a zone row; unlike a user leaderboard row it has no ranking or ids, only a
     * nested name and its points.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class TopRewardPointUser {
        /**
         * The name arrives nested, as in {"userName":{"name":"A"},"rewardPoints":40}, so reading
         * it takes getUserName().getName(), and getUserName() is null when the inner object is
         * missing.
         */
        @JsonProperty("userName")
        private UserName userName;
        @JsonProperty("rewardPoints")
        private Integer rewardPoints;

        public UserName getUserName() {
            return userName;
        }

        public void setUserName(UserName userName) {
            this.userName = userName;
        }

        public Integer getRewardPoints() {
            return rewardPoints;
        }

        public void setRewardPoints(Integer rewardPoints) {
            this.rewardPoints = rewardPoints;
        }
    }

    /**
     * Wrapper for the nested name object; any other keys inside it are ignored.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserName {
        @JsonProperty("name")
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    /**
     * A user's place on the user leaderboard. userDetails is the signed-in user; regId 0 means not
     * on the board.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class UserLeaderBoard {
        /**
         * There is no qbid field here, unlike HighestRewardPointsInUserZone, so a qbid key in a
         * leaderboard row is dropped by ignoreUnknown; ranking is taken as sent, not computed from
         * rewardPoints.
         */
        @JsonProperty("ranking")
        private Integer ranking;
        @JsonProperty("regId")
        private Integer regId;
        @JsonProperty("abuid")
        private String abuid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("rewardPoints")
        private Integer rewardPoints;

        public Integer getRanking() {
            return ranking;
        }

        public void setRanking(Integer ranking) {
            this.ranking = ranking;
        }

        public Integer getRegId() {
            return regId;
        }

        public void setRegId(Integer regId) {
            this.regId = regId;
        }

        public String getAbuid() {
            return abuid;
        }

        public void setAbuid(String abuid) {
            this.abuid = abuid;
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

        public Integer getRewardPoints() {
            return rewardPoints;
        }

        public void setRewardPoints(Integer rewardPoints) {
            this.rewardPoints = rewardPoints;
        }
    }
}
