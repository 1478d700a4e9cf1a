/*
 * Reads the country list under "Data" into Datum entries of id, calling code and name. The field
 * is typed as ArrayList rather than List, so setData accepts only that class and getData hands
 * back an ArrayList.
 */
package com.melnevel.connect.profile;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply of countryCodesService: the country calling codes.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CountryCodesRespPojo {
    /**
     * Starts empty, so a missing "Data" key gives zero countries rather than null.
     */
    @JsonProperty("Data")
    private ArrayList<Datum> data = new ArrayList<>();

    public ArrayList<Datum> getData() {
        return data;
    }

    public void setData(ArrayList<Datum> data) {
        this.data = data;
    }

    /**
     * One country: id is what updatePhoneNumberService takes as countryCodeId, code the calling
     * code (for example "+91").
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        /**
         * Kept as a string although it is an identifier, so it is passed on without any number
         * conversion.
         */
        @JsonProperty("id")
        private String id;
        @JsonProperty("code")
        private String code;
        @JsonProperty("name")
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getCode() {
            return code;
        }

        public void setCode(String code) {
            this.code = code;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
