package com.melnevel.connect.certificate;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Pojo class with parameter needed to request server for searching certificates
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CertificateRequestPojo {

    /**
     * The field keyValue is sent under the JSON key "searchValue".
     */
    @JsonProperty("searchValue")
    String keyValue;


    public CertificateRequestPojo(String keyValue) {
        this.keyValue = keyValue;
    }

}
