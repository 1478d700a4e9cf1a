/*
 * Reads the language list under "Data" into Datum entries, each with an id, a code and a display
 * name. The list has no default, so a reply without "Data" makes getData() return null rather than
 * an empty list.
 */
package com.melnevel.connect.languages;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of languagesService: the languages the app offers.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class LanguagesRespPayLoad {
    @JsonProperty("Data")
    private List<Datum> data;

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One language. It is also sent back as is in PreferableLangReqPayLoad.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        /**
         * A boxed Integer, so a missing langId stays null instead of turning into 0.
         */
        @JsonProperty("langId")
        private Integer langId;
        @JsonProperty("langCode")
        private String langCode;
        @JsonProperty("langName")
        private String langName;

        public Integer getLangId() {
            return langId;
        }

        public void setLangId(Integer langId) {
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
