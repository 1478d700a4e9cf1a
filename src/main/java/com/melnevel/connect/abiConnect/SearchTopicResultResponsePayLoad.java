/*
 * Maps a JSON reply onto a tree of Jackson objects: a top-level status and statusCode plus a Data
 * object holding two lists, one of registration entries and one of conversation entries. Each
 * registration entry carries profile and availability strings and its own lists of topics and
 * preferred languages; each conversation entry can hold AdviceGiven entries. Every class ignores
 * unknown keys, so extra fields in a reply are dropped instead of failing the parse. No method
 * does more than store or return a value, and getters hand back the stored lists, so callers that
 * edit them change this object.
 */
package com.melnevel.connect.abiConnect;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Both status and statusCode are kept as text, so checks on them must compare strings with equals;
 * a reply missing either key leaves that field null.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchTopicResultResponsePayLoad implements Serializable {
    @JsonProperty("status")
    private String status;
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * The reply key is the capitalised "Data". The field is public and shares its name with the
     * nested type Data; where the name appears as a type (this declaration, getData's return) it
     * means the class, and where it appears as an expression it means this field, because Java
     * lets a variable obscure a type of the same name. With no initializer, the field stays null
     * when the reply has no "Data" key.
     */
    @JsonProperty("Data")
    public Data Data;

    /**
     * Returns the stored object, not a copy, or null if the reply carried no "Data" key, so check
     * it before calling its list getters.
     */
    public Data getData() {
        return Data;
    }

    /**
     * The left-hand Data is the field, not the nested class, by the obscuring rule noted on the
     * field; renaming the field means changing this line as well.
     */
    public void setData(Data data) {
        Data = data;
    }

    /**
     * Returns null when the reply had no "status" key, as the field has no initializer.
     */
    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * statusCode is a String like status; a missing key leaves it null, so call equals on the
     * literal being tested rather than on this result to avoid a NullPointerException.
     */
    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    /**
     * Holds the two result lists of a search; both start empty so that a reply missing either key
     * still gives a list that can be looped over.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * The empty-list initializer covers only an absent key; an explicit JSON null, or
         * setRegistrationTopicPojos(null), replaces it with null under Jackson's default settings.
         */
        @JsonProperty("registrationTopicPojos")
        private List<RegistrationTopicPojos> registrationTopicPojos = new ArrayList<>();
        @JsonProperty("conversationOutputPojos")
        private List<ConversationPojos> conversationOutputPojos = new ArrayList<>();

        /**
         * Returns the live list; adding or removing entries through it changes what later callers
         * of this Data see.
         */
        public List<ConversationPojos> getConversationOutputPojos() {
            return conversationOutputPojos;
        }

        public void setConversationOutputPojos(List<ConversationPojos> conversationOutputPojos) {
            this.conversationOutputPojos = conversationOutputPojos;
        }

        public List<RegistrationTopicPojos> getRegistrationTopicPojos() {
            return registrationTopicPojos;
        }

        public void setRegistrationTopicPojos(List<RegistrationTopicPojos> registrationTopicPojos) {
            this.registrationTopicPojos = registrationTopicPojos;
        }


        /**
         * One registered entry from the search: contact details, availability and rating kept as
         * strings, plus nested topic and language lists that default to empty when their keys are
         * absent.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class RegistrationTopicPojos {

            @JsonProperty("abuid")
            private String abuid;
            @JsonProperty("countryCode")
            private String countryCode;
            /**
             * Carries no JsonProperty, yet Jackson still maps it under the key "checkBoxChecked"
             * through isCheckBoxChecked and setCheckBoxChecked with default visibility; it is
             * false whenever the key is absent.
             */
            private boolean checkBoxChecked;
            @JsonProperty("langCode")
            private String langCode;
            /**
             * langId is a String here but an int in PreferableLangPojos, so matching one against
             * the other needs a conversion, e.g. String.valueOf(3) gives "3" to compare with
             * equals.
             */
            @JsonProperty("langId")
            private String langId;
            @JsonProperty("langName")
            private String langName;


            @JsonProperty("email")
            private String email;
            @JsonProperty("callAvailability")
            private String callAvailability;
            @JsonProperty("userIdQB")
            private String userIdQB;
            @JsonProperty("registerDate")
            private String registerDate;
            @JsonProperty("name")
            private String name;
            @JsonProperty("profileImage")
            private String profileImage;
            /**
             * rating and ratingCount arrive as text; numeric use needs parsing, e.g.
             * Double.parseDouble("4.5") gives 4.5, and parsing a null or empty value throws.
             */
            @JsonProperty("rating")
            private String rating;
            @JsonProperty("ratingCount")
            private String ratingCount;
            @JsonProperty("phoneNumber")
            private String phoneNumber;
            @JsonProperty("chatAvailability")
            private String chatAvailability;
            @JsonProperty("zone")
            private String zone;
            /**
             * Starts empty, so a registration with no "topicPojos" key yields an empty topic list
             * rather than null.
             */
            @JsonProperty("topicPojos")
            private List<TopicPojos> topicPojos = new ArrayList<>();
            /**
             * The annotation fixes the key as "fRegister"; getfRegister and setfRegister derive
             * the same name, so Jackson binds field and accessors as one property.
             */
            @JsonProperty("fRegister")
            private String fRegister;
            @JsonProperty("regId")
            private String regId;
            /**
             * The underscored key "last_convId" is matched exactly; a reply spelling it
             * differently is ignored as unknown and leaves this null.
             */
            @JsonProperty("last_convId")
            private String last_convId;
            /**
             * The reply key is "preferableLanguages" while the Java name is preferableLangPojoses;
             * renaming the field or its accessors leaves the wire key alone, but editing this
             * annotation changes it.
             */
            @JsonProperty("preferableLanguages")
            private List<PreferableLangPojos> preferableLangPojoses = new ArrayList<>();

            public String getAbuid() {
                return abuid;
            }

            public void setAbuid(String abuid) {
                this.abuid = abuid;
            }

            public String getCountryCode() {
                return countryCode;
            }

            public void setCountryCode(String countryCode) {
                this.countryCode = countryCode;
            }

            public boolean isCheckBoxChecked() {
                return checkBoxChecked;
            }

            public void setCheckBoxChecked(boolean checkBoxChecked) {
                this.checkBoxChecked = checkBoxChecked;
            }

            public String getLangCode() {
                return langCode;
            }

            public void setLangCode(String langCode) {
                this.langCode = langCode;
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

            public String getEmail() {
                return email;
            }

            public void setEmail(String email) {
                this.email = email;
            }

            public String getCallAvailability() {
                return callAvailability;
            }

            public void setCallAvailability(String callAvailability) {
                this.callAvailability = callAvailability;
            }

            public String getUserIdQB() {
                return userIdQB;
            }

            public void setUserIdQB(String userIdQB) {
                this.userIdQB = userIdQB;
            }

            public String getRegisterDate() {
                return registerDate;
            }

            public void setRegisterDate(String registerDate) {
                this.registerDate = registerDate;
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

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            public String getChatAvailability() {
                return chatAvailability;
            }

            public void setChatAvailability(String chatAvailability) {
                this.chatAvailability = chatAvailability;
            }

            public String getZone() {
                return zone;
            }

            public void setZone(String zone) {
                this.zone = zone;
            }

            /**
             * Returns the stored topic list itself; callers that sort or filter it in place alter
             * this entry.
             */
            public List<TopicPojos> getTopicPojos() {
                return topicPojos;
            }

            public void setTopicPojos(List<TopicPojos> topicPojos) {
                this.topicPojos = topicPojos;
            }

            public String getfRegister() {
                return fRegister;
            }

            public void setfRegister(String fRegister) {
                this.fRegister = fRegister;
            }

            public String getRegId() {
                return regId;
            }

            public void setRegId(String regId) {
                this.regId = regId;
            }

            public String getLast_convId() {
                return last_convId;
            }

            public void setLast_convId(String last_convId) {
                this.last_convId = last_convId;
            }

            /**
             * Returns the stored language list, empty when the reply had no "preferableLanguages"
             * key.
             */
            public List<PreferableLangPojos> getPreferableLangPojoses() {
                return preferableLangPojoses;
            }

            public void setPreferableLangPojoses(List<PreferableLangPojos> preferableLangPojoses) {
                this.preferableLangPojoses = preferableLangPojoses;
            }

            /**
             * One topic of a registration. topicId is a String here while
             * SearchTopicResultReqPayLoad holds an int, so matching a request for topic 7 against
             * this entry means comparing with String.valueOf(7) via equals, not with ==.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class TopicPojos {
                @JsonProperty("topicId")
                private String topicId;
                @JsonProperty("topicName")
                private String topicName;
                @JsonProperty("topicRating")
                private String topicRating;
                @JsonProperty("topicRatingCount")
                private String topicRatingCount;
                @JsonProperty("topicResume")
                private String topicResume;
                /**
                 * Package-private with no modifier, but the annotation still binds it to
                 * "fCertificate"; as a primitive it reads false when the key is missing.
                 */
                @JsonProperty("fCertificate")
                boolean fCertificate;

                /**
                 * Jackson strips the "is" prefix to get fCertificate, the same name as the field's
                 * key, so reading and writing go through one property.
                 */
                public boolean isfCertificate() {
                    return fCertificate;
                }

                public void setfCertificate(boolean fCertificate) {
                    this.fCertificate = fCertificate;
                }

                public String getTopicName() {
                    return topicName;
                }

                public void setTopicName(String topicName) {
                    this.topicName = topicName;
                }

                public String getTopicId() {
                    return topicId;
                }

                public void setTopicId(String topicId) {
                    this.topicId = topicId;
                }

                public String getTopicResume() {
                    return topicResume;
                }

                public void setTopicResume(String topicResume) {
                    this.topicResume = topicResume;
                }

                /**
                 * topicRating and topicRatingCount are text like the registration's rating fields
                 * and need parsing before any arithmetic.
                 */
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
            }

            /**
             * One preferred language of a registration; its fields have default package access and
             * rely on their annotations to bind.
             */
            @JsonIgnoreProperties(ignoreUnknown = true)
            public static class PreferableLangPojos {

                /**
                 * An int, so a missing key gives 0 and a numeric string such as "12" is coerced to
                 * 12 under Jackson's defaults, while a non-numeric value makes the whole parse
                 * fail.
                 */
                @JsonProperty("langId")
                int langId;
                @JsonProperty("langCode")
                String langCode;
                @JsonProperty("langName")
                String langName;

                public int getLangId() {
                    return langId;
                }

                public void setLangId(int langId) {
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
        }


        /**
         * One conversation in the result. Each field and each accessor repeats the same
         * JsonProperty key, so the key stays fixed even if a field or method is renamed, as long
         * as the annotation text is left alone.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class ConversationPojos {

            @JsonProperty("convId")
            private String convId;
            @JsonProperty("userIdQB")
            private String userIdQB;
            @JsonProperty("convTopic")
            private String convTopic;
            @JsonProperty("name")
            private String name;
            @JsonProperty("profileImage")
            private String profileImage;
            @JsonProperty("recentCovMsg")
            private String recentCovMsg;
            /**
             * Typed Object, so Jackson fills it with whatever the JSON holds: a String for text,
             * an Integer for a whole number that fits an int, a Boolean, a LinkedHashMap for an
             * object or an ArrayList for an array; callers must check the type before casting.
             */
            @JsonProperty("messageType")
            private Object messageType;
            @JsonProperty("timestamp")
            private String timestamp;
            @JsonProperty("callAvailability")
            private String callAvailability;
            @JsonProperty("chatAvailability")
            private String chatAvailability;
            /**
             * convTopicId, deviceType and recentConvSender are boxed Integers: an absent or null
             * key leaves null, and unboxing that into an int throws NullPointerException.
             */
            @JsonProperty("convTopicId")
            private Integer convTopicId;
            @JsonProperty("convStatus")
            private String convStatus;
            @JsonProperty("deviceType")
            private Integer deviceType;
            @JsonProperty("deviceTokenQb")
            private String deviceTokenQb;
            @JsonProperty("deviceToken")
            private String deviceToken;
            @JsonProperty("adviceAskedId")
            private String adviceAskedId;
            @JsonProperty("recentConvStatus")
            private String recentConvStatus;
            @JsonProperty("recentConvSender")
            private Integer recentConvSender;
            /**
             * Unlike the lists in Data, this one starts null, so a conversation without an
             * "adviceGivens" key yields null and must be checked before looping.
             */
            @JsonProperty("adviceGivens")
            private List<AdviceGiven> adviceGivens = null;
            @JsonProperty("abuid")
            private String abuid;
            @JsonProperty("access")
            private String access;
            @JsonProperty("groupName")
            private String groupName;
            @JsonProperty("email")
            private String email;

            @JsonProperty("convId")
            public String getConvId() {
                return convId;
            }

            @JsonProperty("convId")
            public void setConvId(String convId) {
                this.convId = convId;
            }

            @JsonProperty("userIdQB")
            public String getUserIdQB() {
                return userIdQB;
            }

            @JsonProperty("userIdQB")
            public void setUserIdQB(String userIdQB) {
                this.userIdQB = userIdQB;
            }

            @JsonProperty("convTopic")
            public String getConvTopic() {
                return convTopic;
            }

            @JsonProperty("convTopic")
            public void setConvTopic(String convTopic) {
                this.convTopic = convTopic;
            }

            @JsonProperty("name")
            public String getName() {
                return name;
            }

            @JsonProperty("name")
            public void setName(String name) {
                this.name = name;
            }

            @JsonProperty("profileImage")
            public String getProfileImage() {
                return profileImage;
            }

            @JsonProperty("profileImage")
            public void setProfileImage(String profileImage) {
                this.profileImage = profileImage;
            }

            @JsonProperty("recentCovMsg")
            public String getRecentCovMsg() {
                return recentCovMsg;
            }

            @JsonProperty("recentCovMsg")
            public void setRecentCovMsg(String recentCovMsg) {
                this.recentCovMsg = recentCovMsg;
            }

            /**
             * Hands back the raw Object; its runtime class depends on the JSON value, as described
             * on the field.
             */
            @JsonProperty("messageType")
            public Object getMessageType() {
                return messageType;
            }

            @JsonProperty("messageType")
            public void setMessageType(Object messageType) {
                this.messageType = messageType;
            }

            @JsonProperty("timestamp")
            public String getTimestamp() {
                return timestamp;
            }

            @JsonProperty("timestamp")
            public void setTimestamp(String timestamp) {
                this.timestamp = timestamp;
            }

            @JsonProperty("callAvailability")
            public String getCallAvailability() {
                return callAvailability;
            }

            @JsonProperty("callAvailability")
            public void setCallAvailability(String callAvailability) {
                this.callAvailability = callAvailability;
            }

            @JsonProperty("chatAvailability")
            public String getChatAvailability() {
                return chatAvailability;
            }

            @JsonProperty("chatAvailability")
            public void setChatAvailability(String chatAvailability) {
                this.chatAvailability = chatAvailability;
            }

            /**
             * Returns null, not 0, when the reply omitted "convTopicId", so unboxing the result
             * needs a null check first.
             */
            @JsonProperty("convTopicId")
            public Integer getConvTopicId() {
                return convTopicId;
            }

            @JsonProperty("convTopicId")
            public void setConvTopicId(Integer convTopicId) {
                this.convTopicId = convTopicId;
            }

            @JsonProperty("convStatus")
            public String getConvStatus() {
                return convStatus;
            }

            @JsonProperty("convStatus")
            public void setConvStatus(String convStatus) {
                this.convStatus = convStatus;
            }

            /**
             * Compare the result with equals rather than ==, since Integer identity only holds for
             * cached values from -128 to 127; a value such as 200 would compare unequal by ==.
             */
            @JsonProperty("deviceType")
            public Integer getDeviceType() {
                return deviceType;
            }

            @JsonProperty("deviceType")
            public void setDeviceType(Integer deviceType) {
                this.deviceType = deviceType;
            }

            @JsonProperty("deviceTokenQb")
            public Object getDeviceTokenQb() {
                return deviceTokenQb;
            }

            @JsonProperty("deviceTokenQb")
            public void setDeviceTokenQb(String deviceTokenQb) {
                this.deviceTokenQb = deviceTokenQb;
            }

            @JsonProperty("deviceToken")
            public String getDeviceToken() {
                return deviceToken;
            }

            @JsonProperty("deviceToken")
            public void setDeviceToken(String deviceToken) {
                this.deviceToken = deviceToken;
            }

            @JsonProperty("adviceAskedId")
            public String getAdviceAskedId() {
                return adviceAskedId;
            }

            @JsonProperty("adviceAskedId")
            public void setAdviceAskedId(String adviceAskedId) {
                this.adviceAskedId = adviceAskedId;
            }

            @JsonProperty("recentConvStatus")
            public String getRecentConvStatus() {
                return recentConvStatus;
            }

            @JsonProperty("recentConvStatus")
            public void setRecentConvStatus(String recentConvStatus) {
                this.recentConvStatus = recentConvStatus;
            }

            @JsonProperty("recentConvSender")
            public Integer getRecentConvSender() {
                return recentConvSender;
            }

            @JsonProperty("recentConvSender")
            public void setRecentConvSender(Integer recentConvSender) {
                this.recentConvSender = recentConvSender;
            }
            @JsonProperty("abuid")
            public String getAbuid() {
                return abuid;
            }

            @JsonProperty("abuid")
            public void setAbuid(String abuid) {
                this.abuid = abuid;
            }

            @JsonProperty("access")
            public String getAccess() {
                return access;
            }

            @JsonProperty("access")
            public void setAccess(String access) {
                this.access = access;
            }

            @JsonProperty("groupName")
            public String getGroupName() {
                return groupName;
            }

            @JsonProperty("groupName")
            public void setGroupName(String groupName) {
                this.groupName = groupName;
            }

            @JsonProperty("email")
            public String getEmail() {
                return email;
            }

            @JsonProperty("email")
            public void setEmail(String email) {
                this.email = email;
            }

            /**
             * Can return null, as the field starts null; an empty list comes back only when the
             * reply sent an empty array.
             */
            @JsonProperty("adviceGivens")
            public List<AdviceGiven> getAdviceGivens() {
                return adviceGivens;
            }

            @JsonProperty("adviceGivens")
            public void setAdviceGivens(List<AdviceGiven> adviceGivens) {
                this.adviceGivens = adviceGivens;
            }

        }


        /**
         * Declared inside Data beside ConversationPojos, which names it by its simple name
         * AdviceGiven; from outside it is SearchTopicResultResponsePayLoad.Data.AdviceGiven.
         */
        @JsonIgnoreProperties(ignoreUnknown = true)
        public static class AdviceGiven {

            /**
             * The snake_case key "advice_given_id" is mapped onto the camelCase field; its
             * accessors carry the same key, so reading and writing both use it.
             */
            @JsonProperty("advice_given_id")
            private String adviceGivenId;
            @JsonProperty("name")
            private String name;
            @JsonProperty("userIdQB")
            private String userIdQB;
            @JsonProperty("callAvailability")
            private String callAvailability;
            @JsonProperty("chatAvailability")
            private String chatAvailability;
            @JsonProperty("abuid")
            private String abuid;
            @JsonProperty("email")
            private String email;
            /**
             * Read from "profileImg", not the "profileImage" key used by the registration and
             * conversation classes, so code copying an image between them must use the matching
             * getter.
             */
            @JsonProperty("profileImg")
            private String profileImg;
            /**
             * fTopic is read and written by two accessor pairs, getfTopic/setfTopic and
             * getFTopic/setFTopic, and all four touch this one field.
             */
            @JsonProperty("fTopic")
            private String fTopic;
            /**
             * phoneNumber binds through its field annotation alone; its accessors carry none.
             */
            @JsonProperty("phoneNumber")
            private String phoneNumber;

            public String getfTopic() {
                return fTopic;
            }

            public void setfTopic(String fTopic) {
                this.fTopic = fTopic;
            }

            public String getPhoneNumber() {
                return phoneNumber;
            }

            public void setPhoneNumber(String phoneNumber) {
                this.phoneNumber = phoneNumber;
            }

            @JsonProperty("advice_given_id")
            public String getAdviceGivenId() {
                return adviceGivenId;
            }

            @JsonProperty("advice_given_id")
            public void setAdviceGivenId(String adviceGivenId) {
                this.adviceGivenId = adviceGivenId;
            }

            @JsonProperty("name")
            public String getName() {
                return name;
            }

            @JsonProperty("name")
            public void setName(String name) {
                this.name = name;
            }

            @JsonProperty("userIdQB")
            public String getUserIdQB() {
                return userIdQB;
            }

            @JsonProperty("userIdQB")
            public void setUserIdQB(String userIdQB) {
                this.userIdQB = userIdQB;
            }

            @JsonProperty("callAvailability")
            public String getCallAvailability() {
                return callAvailability;
            }

            @JsonProperty("callAvailability")
            public void setCallAvailability(String callAvailability) {
                this.callAvailability = callAvailability;
            }

            @JsonProperty("chatAvailability")
            public String getChatAvailability() {
                return chatAvailability;
            }

            @JsonProperty("chatAvailability")
            public void setChatAvailability(String chatAvailability) {
                this.chatAvailability = chatAvailability;
            }

            @JsonProperty("abuid")
            public String getAbuid() {
                return abuid;
            }

            @JsonProperty("abuid")
            public void setAbuid(String abuid) {
                this.abuid = abuid;
            }

            @JsonProperty("email")
            public String getEmail() {
                return email;
            }

            @JsonProperty("email")
            public void setEmail(String email) {
                this.email = email;
            }

            /**
             * Returns the text from "profileImg"; it stays null when that key is missing, even if
             * the reply used "profileImage" instead, because unknown keys are ignored.
             */
            @JsonProperty("profileImg")
            public String getProfileImg() {
                return profileImg;
            }

            @JsonProperty("profileImg")
            public void setProfileImg(String profileImg) {
                this.profileImg = profileImg;
            }

            /**
             * Without this annotation Jackson would derive the name "ftopic" from getFTopic; the
             * annotation pins it to "fTopic", the same key as the field.
             */
            @JsonProperty("fTopic")
            public String getFTopic() {
                return fTopic;
            }

            @JsonProperty("fTopic")
            public void setFTopic(String fTopic) {
                this.fTopic = fTopic;
            }

        }
    }
}
