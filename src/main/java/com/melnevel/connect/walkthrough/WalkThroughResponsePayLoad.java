/*
 * Jackson-mapped walkthrough reply: a text status and, under the key "Data", a list of page
 * entries, each with a title and a description. Unknown keys are ignored at both levels.
 */
package com.melnevel.connect.walkthrough;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;

/**
 * Reply of walkThroughService: the texts of the walkthrough pages, in page order.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class WalkThroughResponsePayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    /**
     * Starts as an empty list, so a reply without "Data" gives an empty list, not null.
     */
    @JsonProperty("Data")
    private ArrayList<DataDetails> arrayList = new ArrayList<>();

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

    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class DataDetails {
        @JsonProperty("imageTitle")
        private String imageTitle;
        /**
         * The key must match the server's spelling exactly; the field and accessor names follow
         * it.
         */
        @JsonProperty("imgaeDesc")
        private String imgaeDesc;

        public String getImageTitle() {
            return imageTitle;
        }

        public void setImageTitle(String imageTitle) {
            this.imageTitle = imageTitle;
        }

        public String getImgaeDesc() {
            return imgaeDesc;
        }

        public void setImgaeDesc(String imgaeDesc) {
            this.imgaeDesc = imgaeDesc;
        }
    }
}
