/*
 * Holds the reply of an SME keyword search as Jackson binds it: status and status code as strings,
 * plus a list of matches from the "Data" key. Each match carries a chat user id, a registration
 * id, an SME name and an SME id. Unknown keys are ignored at both levels, so added server fields
 * do not break parsing.
 */
package com.melnevel.connect.refer;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

@JsonIgnoreProperties(ignoreUnknown = true)
public class SearchSMEServiceResponsePayLoad {
    @JsonProperty("status")
    private String status;
    /**
     * Text, not a number, so it is compared as a string such as "200".
     */
    @JsonProperty("statusCode")
    private String statusCode;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusCode() {
        return statusCode;
    }

    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }

    public ArrayList<DataDetails> getArrayList() {
        return arrayList;
    }

    public void setArrayList(ArrayList<DataDetails> arrayList) {
        this.arrayList = arrayList;
    }

    /**
     * Starts empty, so a reply lacking "Data" still yields a list rather than null.
     */
    @JsonProperty("Data")
    private ArrayList<DataDetails> arrayList=new ArrayList<>();


    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataDetails {
        public String getUserIdQB() {
            return userIdQB;
        }

        public void setUserIdQB(String userIdQB) {
            this.userIdQB = userIdQB;
        }

        @JsonProperty("userIdQB")
        private String userIdQB;

       /**
        * Jackson needs this no-argument constructor to create each match before filling it.
        */
       public DataDetails(){
       }
        public String getRegId() {
            return regId;
        }

        public void setRegId(String regId) {
            this.regId = regId;
        }

        @JsonProperty("regId")
        private String regId;

        public String getSmename() {
            return smename;
        }

        public void setSmename(String smename) {
            this.smename = smename;
        }

        @JsonProperty("smename")
        private String smename;

        public String getSmeid() {
            return smeid;
        }

        public void setSmeid(String smeid) {
            this.smeid = smeid;
        }

        @JsonProperty("smeid")
        private String smeid;
    }
}
