/*
 * Maps the JSON search reply for certificates through Jackson, skipping unknown keys. It carries a
 * text status and a list of Datum, each pairing a numeric id with a name.
 */
package com.melnevel.connect.certificate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of listOfCerificatesService: the certificates matching the search text. status is "success"
 * when the search ran.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateResponsePojo {
    @JsonProperty("status")
    private String status;
    /**
     * Starts empty, so a search with no "Data" key yields zero results rather than null.
     */
    @JsonProperty("Data")
    private List<Datum> data = new ArrayList<>();

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One certificate found: certificateId is an Integer and null if the key is absent, and
     * certificateName is text.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        @JsonProperty("certificateId")
        private Integer certificateId;
        @JsonProperty("certificateName")
        private String certificateName;

        public Integer getCertificateId() {
            return certificateId;
        }

        public void setCertificateId(Integer certificateId) {
            this.certificateId = certificateId;
        }

        public String getCertificateName() {
            return certificateName;
        }

        public void setCertificateName(String certificateName) {
            this.certificateName = certificateName;
        }
    }
}
