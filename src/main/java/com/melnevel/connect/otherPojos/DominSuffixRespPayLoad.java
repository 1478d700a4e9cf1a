/*
 * Reads the allowed e-mail domains as a list of Datum objects, each wrapping one domainName string
 * taken from "Data".
 */
package com.melnevel.connect.otherPojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of emailDomainService: the e-mail domains (the part after "@") allowed to register or be
 * invited.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class DominSuffixRespPayLoad {
    /**
     * No default value: without "Data" the getter returns null, not an empty list.
     */
    @JsonProperty("Data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        /**
         * Stored as received, with no case folding or trimming done here.
         */
        @JsonProperty("domainName")
        private String domainName;

        public String getDomainName() {
            return domainName;
        }

        public void setDomainName(String domainName) {
            this.domainName = domainName;
        }
    }
}
