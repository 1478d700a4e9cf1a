/*
 * Reads the contact reply: a status code string and the list of phone numbers under "Data", each
 * wrapped in a MobileData entry. Keys not declared here are skipped during reading at both levels.
 */
package com.melnevel.connect.help;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of contactService: the support numbers the help screen can call.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MobileNumberResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * The Java name differs from the key, and only the annotation ties it to "Data"; the empty
     * default means a reply without the key yields an empty list rather than null.
     */
    @JsonProperty("Data")
    private List<MobileData> availableMobileDataList = new ArrayList<>();

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public List<MobileData> getAvailableMobileDataList() {
        return availableMobileDataList;
    }

    public void setAvailableMobileDataList(List<MobileData> availableMobileDataList) {
        this.availableMobileDataList = availableMobileDataList;
    }

    /**
     * Each element of "Data" is an object of which only contactNumber is kept, as text, so a
     * leading plus sign or zero stays as received.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class MobileData {
        @JsonProperty("contactNumber")
        private String contactNumber;

        public String getContactNumber() {
            return contactNumber;
        }

        public void setContactNumber(String contactNumber) {
            this.contactNumber = contactNumber;
        }
    }
}
