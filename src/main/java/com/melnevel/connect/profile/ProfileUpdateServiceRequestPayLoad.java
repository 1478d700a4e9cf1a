/*
 * Jackson-mapped request body for updating one profile topic. It carries a registration id, topic
 * id, rating, updated resume text and a list of certificate entries. The any-getter and any-setter
 * pair keeps JSON keys that have no matching field in additionalProperties when reading, and
 * writes them back as top-level keys when writing. The nested certificate type follows the same
 * pattern and leaves out null fields.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonAnyGetter;
import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.annotation.JsonPropertyOrder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProfileUpdateServiceRequestPayLoad {
    /**
     * Only the field carries the annotation, but the plain getter and setter use the same name, so
     * Jackson still maps them to the "rating" key.
     */
    @JsonProperty("rating")
    private String rating;

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }

    @JsonProperty("regId")
    private String regId;
    @JsonProperty("topicID")
    private String topicID;
    @JsonProperty("updatedResume")
    private String updatedResume;
    /**
     * Starts as null, and the outer class has no NON_NULL rule, so an unset list is written as a
     * JSON null instead of being left out.
     */
    @JsonProperty("certificatesInputPojos")
    private List<CertificatesInputPojo> certificatesInputPojos = null;
    /**
     * The map is not written under its own name. Its entries are spread into the enclosing JSON
     * object by getAdditionalProperties.
     */
    @JsonIgnore
    private Map<String, Object> additionalProperties = new HashMap<String, Object>();

    @JsonProperty("regId")
    public String getRegId() {
        return regId;
    }

    @JsonProperty("regId")
    public void setRegId(String regId) {
        this.regId = regId;
    }

    @JsonProperty("topicID")
    public String getTopicID() {
        return topicID;
    }

    @JsonProperty("topicID")
    public void setTopicID(String topicID) {
        this.topicID = topicID;
    }

    @JsonProperty("updatedResume")
    public String getUpdatedResume() {
        return updatedResume;
    }

    @JsonProperty("updatedResume")
    public void setUpdatedResume(String updatedResume) {
        this.updatedResume = updatedResume;
    }

    @JsonProperty("certificatesInputPojos")
    public List<CertificatesInputPojo> getCertificatesInputPojos() {
        return certificatesInputPojos;
    }

    @JsonProperty("certificatesInputPojos")
    public void setCertificatesInputPojos(List<CertificatesInputPojo> certificatesInputPojos) {
        this.certificatesInputPojos = certificatesInputPojos;
    }

    @JsonAnyGetter
    public Map<String, Object> getAdditionalProperties() {
        return this.additionalProperties;
    }

    @JsonAnySetter
    public void setAdditionalProperty(String name, Object value) {
        this.additionalProperties.put(name, value);
    }


    /**
     * The property order writes certificateId before certificateName. NON_NULL drops either one
     * when it is null, so an entry with only a name is written with just the certificateName key.
     */
    @JsonPropertyOrder({
            "certificateId",
            "certificateName"
    })
    @JsonInclude(JsonInclude.Include.NON_NULL)
    public static class CertificatesInputPojo {

        @JsonProperty("certificateId")
        private Integer certificateId;
        @JsonProperty("certificateName")
        private String certificateName;
        @JsonIgnore
        private Map<String, Object> additionalProperties = new HashMap<String, Object>();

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

        @JsonAnyGetter
        public Map<String, Object> getAdditionalProperties() {
            return this.additionalProperties;
        }

        @JsonAnySetter
        public void setAdditionalProperty(String name, Object value) {
            this.additionalProperties.put(name, value);
        }

    }
}
