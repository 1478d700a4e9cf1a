/*
 * Jackson-mapped response for fetching a user profile. The top level holds the message, status
 * code and status, plus a Data object with phone, image, language, zone, availability, reward
 * points and the list of profile topics. Each class ignores unknown JSON keys, so extra server
 * fields do not make parsing fail. The Data object and its two lists start as empty instances, so
 * a response without those keys still yields non-null values. The certificate list inside each
 * topic has no such default. ProfileTopicAdapter works on the topic entries, parsing their rating
 * strings and reading refId, last_convId and the certificate list.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * ignoreUnknown applies only to this class. Each nested class repeats it for its own keys.
 */
@JsonIgnoreProperties(ignoreUnknown =true)
public class UserProfileServiceResponsePayLoad {

    /**
     * The status code and status are both kept as strings, and nothing here parses or checks them.
     */
    @JsonProperty("message")
    private String message ;
    @JsonProperty("statusCode")
    private String statusCode ;
    @JsonProperty("status")
    private String status ;
    /**
     * Mapped from the capitalised "Data" key. If the key is absent, the empty default instance
     * stays, so the getter returns an object whose fields are null, zero or empty.
     */
    @JsonProperty("Data")
    private ProfileRequestData profileRequestData = new ProfileRequestData();



    public String getMessage() {
        return message;
    }
    public void setMessage(String message) {
        this.message = message;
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

    public ProfileRequestData getProfileRequestData() {
        return profileRequestData;
    }

    public void setProfileRequestData(ProfileRequestData profileRequestData) {
        this.profileRequestData = profileRequestData;
    }


    @JsonIgnoreProperties(ignoreUnknown =true)
    public static class ProfileRequestData{
        /**
         * These keys match the ones sent by UpdatePhoneNumberServiceRequestPayLoad, so a fetched
         * profile can fill that request directly.
         */
        @JsonProperty("phoneNumber")
        private String phoneNumber;
        @JsonProperty("profileImage")
        private String profileImage;
        @JsonProperty("password")
        private String password ;
        @JsonProperty("countryCodeId")
        private String countryCodeId ;
        @JsonProperty("countryCode")
        private String countryCode;
        @JsonProperty("nativeZone")
        private String nativeZone;
        @JsonProperty("primaryLangCode")
        private String primaryLangCode;
        /**
         * A primitive int, so a missing key leaves 0 rather than null, and the value must be
         * something Jackson can coerce to an int.
         */
        @JsonProperty("primaryLangId")
        private int primaryLangId;
        @JsonProperty("primaryLangName")
        private String primaryLangName;
        /**
         * Defaults to an empty list. Jackson fills it with one PrefernceLanguages per array
         * element.
         */
        @JsonProperty("userPreferableLanguages")
        private ArrayList<PrefernceLanguages> userPreferableLanguages = new ArrayList<>();
        @JsonProperty("regId")
        private String regId ;
        @JsonProperty("zone")
        private String zone ;
        @JsonProperty("callAvailability")
        private String callAvailability ;
        @JsonProperty("chatAvailability")
        private String chatAvailability ;
        /**
         * Reward points arrive as text, so any arithmetic needs the caller to parse them first.
         */
        @JsonProperty("totRewardPoints")
        private String totRewardPoints ;
        /**
         * The JSON key is profileTopicPojos while the Java name is profileTopicDetails; the
         * mapping depends on the annotation. The list starts empty, so an absent key gives no
         * topics instead of null.
         */
        @JsonProperty("profileTopicPojos")
        private ArrayList<ProfileTopicDetails> profileTopicDetails = new ArrayList<>();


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
        public String getPassword() {
            return password;
        }
        public void setPassword(String password) {
            this.password = password;
        }

        public String getCountryCodeId() {
            return countryCodeId;
        }
        public void setCountryCodeId(String countryCodeId) {
            this.countryCodeId = countryCodeId;
        }

        public String getCountryCode() {
            return countryCode;
        }
        public void setCountryCode(String countryCode) {
            this.countryCode = countryCode;
        }

        public String getNativeZone() {
            return nativeZone;
        }
        public void setNativeZone(String nativeZone) {
            this.nativeZone = nativeZone;
        }

        public String getPrimaryLangCode() {
            return primaryLangCode;
        }
        public void setPrimaryLangCode(String primaryLangCode) {
            this.primaryLangCode = primaryLangCode;
        }

        public int getPrimaryLangId() {
            return primaryLangId;
        }
        public void setPrimaryLangId(int primaryLangId) {
            this.primaryLangId = primaryLangId;
        }

        public String getPrimaryLangName() {
            return primaryLangName;
        }
        public void setPrimaryLangName(String primaryLangName) {
            this.primaryLangName = primaryLangName;
        }

        public ArrayList<PrefernceLanguages> getUserPreferableLanguages() {
            return userPreferableLanguages;
        }

        public void setUserPreferableLanguages(ArrayList<PrefernceLanguages> userPreferableLanguages) {
            this.userPreferableLanguages = userPreferableLanguages;
        }

        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        public String getZone() {
            return zone;
        }

        public void setZone(String zone) {
            this.zone = zone;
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

        public String getTotRewardPoints() {
            return totRewardPoints;
        }

        public void setTotRewardPoints(String totRewardPoints) {
            this.totRewardPoints = totRewardPoints;
        }

        /**
         * Returns the stored list itself, not a copy, so changes made through the returned
         * reference change this object.
         */
        public ArrayList<ProfileTopicDetails> getProfileTopicDetails() {
            return profileTopicDetails;
        }

        public void setProfileTopicDetails(ArrayList<ProfileTopicDetails> profileTopicDetails) {
            this.profileTopicDetails = profileTopicDetails;
        }


        /**
         * langId is a string here, while primaryLangId above is an int, so comparing the two needs
         * a conversion.
         */
        @JsonIgnoreProperties(ignoreUnknown =true)
        public static class PrefernceLanguages{
            @JsonProperty("langId")
            String langId;
            @JsonProperty("langCode")
            String langCode;
            @JsonProperty("langName")
            String langName;

            public String getLangId() {
                return langId;
            }

            public void setLangId(String langId) {
                this.langId = langId;
            }

            public String getLangCode() {
                return langCode;
            }

            public void setLangCode(String langCode) {
                this.langCode = langCode;
            }

            public String getLangName() {
                return langName;
            }

            public void setLangName(String langName) {
                this.langName = langName;
            }
        }

        /**
         * One topic row. The fields are package-private, so code in this package such as
         * ProfileTopicAdapter can read refId directly as well as through the getters.
         */
        @JsonIgnoreProperties(ignoreUnknown =true)
        public static class ProfileTopicDetails {
            @JsonProperty("topicID")
            String topicID;
            @JsonProperty("topicName")
            String topicName;
            /**
             * rating is a total kept as text. The adapter parses it with Double.parseDouble and
             * divides it by ratingCount, which it parses with Integer.parseInt, so both must be
             * numeric and ratingCount must be a whole number.
             */
            @JsonProperty("rating")
            String rating;
            @JsonProperty("ratingCount")
            String ratingCount;
            @JsonProperty("shortResume")
            String shortResume;
            @JsonProperty("dateAdded")
            String dateAdded;
            @JsonProperty("ownTopic")
            String ownTopic;
            @JsonProperty("referalStatus")
            String referalStatus;
            @JsonProperty("refId")
            String refId;
            /**
             * Any non-null value makes the adapter refuse to delete this topic and show a toast
             * instead.
             */
            @JsonProperty("last_convId")
            String last_convId;
            /**
             * This list has no default, so a missing key leaves it null. The adapter calls size()
             * on it, so topics shown there need the key, even as an empty array.
             */
            @JsonProperty("certificatesOutputPojos")
            List<CertificatesOutputPojo> certificatesOutputPojos;


            public String getRefId() {
                return refId;
            }

            public void setRefId(String refId) {
                this.refId = refId;
            }

            public String getLast_convId() {
                return last_convId;
            }

            public void setLast_convId(String last_convId) {
                this.last_convId = last_convId;
            }

            public String getReferalStatus() {
                return referalStatus;
            }

            public List<CertificatesOutputPojo> getCertificatesOutputPojos() {
                return certificatesOutputPojos;
            }

            public void setCertificatesOutputPojos(List<CertificatesOutputPojo> certificatesOutputPojos) {
                this.certificatesOutputPojos = certificatesOutputPojos;
            }

            public void setReferalStatus(String referalStatus) {
                this.referalStatus = referalStatus;
            }

            public String getOwnTopic() {
                return ownTopic;
            }

            public void setOwnTopic(String ownTopic) {
                this.ownTopic = ownTopic;
            }

            public String getTopicID() {
                return topicID;
            }

            public void setTopicID(String topicID) {
                this.topicID = topicID;
            }

            public String getTopicName() {
                return topicName;
            }

            public void setTopicName(String topicName) {
                this.topicName = topicName;
            }

            public String getRating() {
                return rating;
            }

            public void setRating(String rating) {
                this.rating = rating;
            }

            public String getRatingCount() {
                return ratingCount;
            }

            public void setRatingCount(String ratingCount) {
                this.ratingCount = ratingCount;
            }

            public String getShortResume() {
                return shortResume;
            }

            public void setShortResume(String shortResume) {
                this.shortResume = shortResume;
            }

            public String getDateAdded() {
                return dateAdded;
            }

            public void setDateAdded(String dateAdded) {
                this.dateAdded = dateAdded;
            }

            /**
             * A certificate entry holding an id, name, status and a date-time string, all kept as
             * the server sends them.
             */
            @JsonIgnoreProperties(ignoreUnknown =true)
            public static class CertificatesOutputPojo {

                @JsonProperty("certificateId")
                private Integer certificateId;
                @JsonProperty("certificateName")
                private String certificateName;
                @JsonProperty("certificateStatus")
                private String certificateStatus;
                @JsonProperty("dateTime")
                private String dateTime;

                @JsonProperty("certificateId")
                public Integer getCertificateId() {
                    return certificateId;
                }

                @JsonProperty("certificateId")
                public void setCertificateId(Integer certificateId) {
                    this.certificateId = certificateId;
                }

                @JsonProperty("certificateName")
                public String getCertificateName() {
                    return certificateName;
                }

                @JsonProperty("certificateName")
                public void setCertificateName(String certificateName) {
                    this.certificateName = certificateName;
                }

                @JsonProperty("certificateStatus")
                public String getCertificateStatus() {
                    return certificateStatus;
                }

                @JsonProperty("certificateStatus")
                public void setCertificateStatus(String certificateStatus) {
                    this.certificateStatus = certificateStatus;
                }

                /**
                 * Declared as returning Object although the field is a String, so callers must
                 * cast the value or call toString to use it as text.
                 */
                @JsonProperty("dateTime")
                public Object getDateTime() {
                    return dateTime;
                }

                @JsonProperty("dateTime")
                public void setDateTime(String dateTime) {
                    this.dateTime = dateTime;
                }

            }

        }



    }

}
