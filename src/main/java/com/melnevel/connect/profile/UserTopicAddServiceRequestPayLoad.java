package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * One topic to add to a user (an element of the userTopicAddService body): the topic, a short
 * resume, the user's own rating, the certificates picked and the screen it was added from
 * ("REGISTRATION" or "PROFILE").
 */
public class UserTopicAddServiceRequestPayLoad {
    @JsonProperty("abuId")
    private String abuId;
    @JsonProperty("topicName")
    private String topicName;
    @JsonProperty("shortResume")
    private String shortResume;
    @JsonProperty("rating")
    private String rating;
    @JsonProperty("certificatesInputPojos")
    private List<CertificatesInputPojo> certificatesInputPojos;
    @JsonProperty("sreenName")
    private String sreenName;

    public String getAbuId() {
        return abuId;
    }

    public void setAbuId(String abuId) {
        this.abuId = abuId;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getShortResume() {
        return shortResume;
    }

    public void setShortResume(String shortResume) {
        this.shortResume = shortResume;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    public List<CertificatesInputPojo> getCertificatesInputPojos() {
        return certificatesInputPojos;
    }

    public void setCertificatesInputPojos(List<CertificatesInputPojo> certificatesInputPojos) {
        this.certificatesInputPojos = certificatesInputPojos;
    }

    public String getSreenName() {
        return sreenName;
    }

    public void setSreenName(String sreenName) {
        this.sreenName = sreenName;
    }

    /**
     * A certificate sent with the topic: the same entry as in a topic update.
     */
    public static class CertificatesInputPojo extends ProfileUpdateServiceRequestPayLoad.CertificatesInputPojo {
    }
}
