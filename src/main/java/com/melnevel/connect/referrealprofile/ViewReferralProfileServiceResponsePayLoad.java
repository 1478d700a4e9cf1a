/*
 * Jackson reads one profile lookup into three nested levels. The outer object carries statusCode
 * and, under "Data", one profile. The profile holds identity, contact and availability fields plus
 * a list of topics, and each topic holds its certificates. Every level skips unknown keys. The
 * profile object and each list start non-null, so a reply that omits them still yields an empty
 * object or list, while an explicit JSON null replaces them with null.
 */
package com.melnevel.connect.referrealprofile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of viewReferralProfileService: another user's profile as shown to the viewer.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class ViewReferralProfileServiceResponsePayLoad {
    /**
     * This is text, so compare it as a string; a missing key leaves it null.
     */
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * The key "Data" fills profileRequestData. The key comes from the annotation, so renaming the
     * field does not change the JSON.
     */
    @JsonProperty("Data")
    private ReferralProfileRequestData profileRequestData = new ReferralProfileRequestData();

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public ReferralProfileRequestData getProfileRequestData() {
        return profileRequestData;
    }

    public void setProfileRequestData(ReferralProfileRequestData profileRequestData) {
        this.profileRequestData = profileRequestData;
    }

    /**
     * The profile. fFavourite is "y" when the viewer has this user among favourites; registerDate
     * starts with "year-month-".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class ReferralProfileRequestData {
        @JsonProperty("regId")
        private String regId;
        @JsonProperty("userIdQB")
        private String userIdQB;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        @JsonProperty("countryCode")
        private String countryCode;
        /**
         * Both availability flags arrive as text, and this model does not fix the values they can
         * take.
         */
        @JsonProperty("callAvailability")
        private String callAvailability;
        @JsonProperty("chatAvailability")
        private String chatAvailability;
        /**
         * Test it as "y".equals(getfFavourite()), so that a missing key, read as null, counts as
         * not a favourite.
         */
        @JsonProperty("fFavourite")
        private String fFavourite;
        /**
         * Splitting on "-" gives the year at index 0 and the month at index 1; this model does not
         * fix the rest of the text.
         */
        @JsonProperty("registerDate")
        private String registerDate;
        /**
         * The key "profileTopicPojos" fills profileTopicDetails. The field is typed ArrayList, so
         * its getter and setter use that concrete type too.
         */
        @JsonProperty("profileTopicPojos")
        private ArrayList<TopicOutputPojos> profileTopicDetails = new ArrayList<>();

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getUserIdQB() {
            return userIdQB;
        }

        public void setUserIdQB(String userIdQB) {
            this.userIdQB = userIdQB;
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

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        public String getCountryCode() {
            return countryCode;
        }

        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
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

        public String getfFavourite() {
            return fFavourite;
        }

        public void setfFavourite(String fFavourite) {
            this.fFavourite = fFavourite;
        }

        public String getRegisterDate() {
            return registerDate;
        }

        public void setRegisterDate(String registerDate) {
            this.registerDate = registerDate;
        }

        /**
         * Returns the held list itself, so any change made through it changes this profile.
         */
        public ArrayList<TopicOutputPojos> getProfileTopicDetails() {
            return profileTopicDetails;
        }

        /**
         * Replaces the list; passing null makes getProfileTopicDetails return null.
         */
        public void setProfileTopicDetails(ArrayList<TopicOutputPojos> profileTopicDetails) {
            this.profileTopicDetails = profileTopicDetails;
        }

        /**
         * One topic on the profile. Rating and rating count are text: the sum of the ratings and
         * their number ("0" when unrated). convId is the open conversation with the viewer, if any;
         * referalStatus is null for an own topic, else the state of the referral.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class TopicOutputPojos {
            /**
             * The id is text, so compare ids with equals.
             */
            @JsonProperty("topicId")
            private String topicId;
            @JsonProperty("topicName")
            private String topicName;
            /**
             * For an average, parse both texts: a rating of "14" over a count of "4" gives 3.5.
             * With a count of "0", skip the division.
             */
            @JsonProperty("topicRating")
            private String topicRating;
            @JsonProperty("topicRatingCount")
            private String topicRatingCount;
            @JsonProperty("topicResume")
            private String topicResume;
            /**
             * Test for null first: null marks the viewed user's own topic, and any other value is
             * a referral state whose values this model does not fix.
             */
            @JsonProperty("referalStatus")
            private String referalStatus;
            /**
             * May be null when no conversation is open, so check it before use.
             */
            @JsonProperty("convId")
            private String convId;
            /**
             * Starts empty, so a topic sent without certificates still gives a list to loop over.
             */
            @JsonProperty("certificatesOutputPojos")
            private List<CertificatesOutputPojo> certificatesOutputPojos = new ArrayList<>();

            public String getTopicId() {
                return topicId;
            }

            public void setTopicId(String topicId) {
                this.topicId = topicId;
            }

            public String getTopicName() {
                return topicName;
            }

            public void setTopicName(String topicName) {
                this.topicName = topicName;
            }

            public String getTopicRating() {
                return topicRating;
            }

            public void setTopicRating(String topicRating) {
                this.topicRating = topicRating;
            }

            public String getTopicRatingCount() {
                return topicRatingCount;
            }

            public void setTopicRatingCount(String topicRatingCount) {
                this.topicRatingCount = topicRatingCount;
            }

            public String getTopicResume() {
                return topicResume;
            }

            public void setTopicResume(String topicResume) {
                this.topicResume = topicResume;
            }

            public String getReferalStatus() {
                return referalStatus;
            }

            public void setReferalStatus(String referalStatus) {
                this.referalStatus = referalStatus;
            }

            public String getConvId() {
                return convId;
            }

            public void setConvId(String convId) {
                this.convId = convId;
            }

            /**
             * Like the topics list, this returns the held list itself rather than a copy.
             */
            public List<CertificatesOutputPojo> getCertificatesOutputPojos() {
                return certificatesOutputPojos;
            }

            public void setCertificatesOutputPojos(List<CertificatesOutputPojo> certificatesOutputPojos) {
                this.certificatesOutputPojos = certificatesOutputPojos;
            }

            /**
             * One certificate as shown on the profile: its name and a dateTime text, both kept
             * exactly as received.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class CertificatesOutputPojo {
                @JsonProperty("certificateName")
                private String certificateName;
                /**
                 * Mapping does no date parsing; a reader that needs a date must parse this text
                 * itself.
                 */
                @JsonProperty("dateTime")
                private String dateTime;

                public String getCertificateName() {
                    return certificateName;
                }

                public void setCertificateName(String certificateName) {
                    this.certificateName = certificateName;
                }

                public String getDateTime() {
                    return dateTime;
                }

                public void setDateTime(String dateTime) {
                    this.dateTime = dateTime;
                }
            }
        }
    }
}
