/*
 * Reads the banner reply into one optional nested Data object holding two texts and two image
 * URLs. Unlike the list replies, the field has no default value, so getData() can return null and
 * has to be checked before any of its getters is called.
 */
package com.melnevel.connect.home;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Reply of bannerService. "Data" is null when there is no banner to show.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BannerRespPojo {
    @JsonProperty("Data")
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * The banner: its texts and the URLs of its background and icon images.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        /**
         * Each of the four banner fields is a plain string; a key absent from the reply leaves
         * just that field null, independent of the other three.
         */
        @JsonProperty("message")
        private String message;
        @JsonProperty("description")
        private String description;
        /**
         * Only the image addresses are held here, as strings; nothing in this class loads or
         * checks them.
         */
        @JsonProperty("backgroundImageUrl")
        private String backgroundImageUrl;
        @JsonProperty("iconImageUrl")
        private String iconImageUrl;

        public String getMessage() {
            return message;
        }

        public void setMessage(String message) {
            this.message = message;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public String getBackgroundImageUrl() {
            return backgroundImageUrl;
        }

        public void setBackgroundImageUrl(String backgroundImageUrl) {
            this.backgroundImageUrl = backgroundImageUrl;
        }

        public String getIconImageUrl() {
            return iconImageUrl;
        }

        public void setIconImageUrl(String iconImageUrl) {
            this.iconImageUrl = iconImageUrl;
        }
    }
}
