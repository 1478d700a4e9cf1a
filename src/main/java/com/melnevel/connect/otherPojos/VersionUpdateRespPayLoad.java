/*
 * Jackson-bound response body for a version check: top-level statusCode and status strings plus a
 * nested Data object. Data holds minimum and latest version strings, impact text, and store URLs
 * for Android and iOS, including separate China URLs. Both levels ignore unknown JSON keys, so
 * extra server fields do not fail deserialization. Every value stays a String, and nothing here
 * parses or compares versions.
 */
package com.melnevel.connect.otherPojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Server fields not declared here are skipped instead of raising an unrecognized-property error
 * during deserialization.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class VersionUpdateRespPayLoad {
    @JsonProperty("statusCode")
    private String statusCode;
    @JsonProperty("statusCode")
    public String getStatusCode() {
        return statusCode;
    }

    @JsonProperty("statusCode")
    public void setStatusCode(String statusCode) {
        this.statusCode = statusCode;
    }
    @JsonProperty("status")
    private String status;
    /**
     * The wire key is capitalized "Data". A lowercase "data" key would not bind here and would be
     * silently dropped, because unknown keys are ignored.
     */
    @JsonProperty("Data")
    private Data data;

    @JsonProperty("status")
    public String getStatus() {
        return status;
    }

    @JsonProperty("status")
    public void setStatus(String status) {
        this.status = status;
    }

    @JsonProperty("Data")
    public Data getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(Data data) {
        this.data = data;
    }
    /**
     * The class is static so Jackson can create it without an outer instance. It repeats
     * ignoreUnknown because the outer class annotation does not carry over to nested types.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Data {
        @JsonProperty("minimumAndroidVersion")
        private String minimumAndroidVersion;
        /**
         * The JSON key must match the server's spelling exactly as written. The Java field and
         * accessors may be renamed as long as the annotation value is kept.
         */
        @JsonProperty("latestAndroidVesion")
        private String latestAndroidVesion;
        @JsonProperty("impactWithServicesInAndroid")
        private String impactWithServicesInAndroid;
        @JsonProperty("minimumIosVersion")
        private String minimumIosVersion;
        @JsonProperty("latestIosVesion")
        private String latestIosVesion;
        @JsonProperty("impactWithServicesInIos")
        private String impactWithServicesInIos;
        @JsonProperty("android_url")
        private String android_url;

        /**
         * The Java name differs from the wire key. Jackson joins this annotated field with the
         * unannotated getChinaAndroidUrl/setChinaAndroidUrl pair through the shared implicit name
         * chinaAndroidUrl, then renames the property to android_url_china.
         */
        @JsonProperty("android_url_china")
        private String chinaAndroidUrl;

        @JsonProperty("ios_url_china")
        private String chinaIosUrl;

        public String getChinaAndroidUrl() {
            return chinaAndroidUrl;
        }

        public void setChinaAndroidUrl(String chinaAndroidUrl) {
            this.chinaAndroidUrl = chinaAndroidUrl;
        }

        public String getChinaIosUrl() {
            return chinaIosUrl;
        }

        public void setChinaIosUrl(String chinaIosUrl) {
            this.chinaIosUrl = chinaIosUrl;
        }

        /**
         * Jackson derives the implicit property name android_url from getAndroid_url. That matches
         * the field, so the field's key applies to these accessors too.
         */
        public String getAndroid_url() {
            return android_url;
        }

        public void setAndroid_url(String android_url) {
            this.android_url = android_url;
        }

        public String getIos_url() {
            return ios_url;
        }

        public void setIos_url(String ios_url) {
            this.ios_url = ios_url;
        }

        /**
         * The field is declared after its accessors. Jackson binds by name, not position, so this
         * placement does not change which key fills it.
         */
        @JsonProperty("ios_url")
        private String ios_url;
        @JsonProperty("minimumAndroidVersion")
        public String getMinimumAndroidVersion() {
            return minimumAndroidVersion;
        }

        @JsonProperty("minimumAndroidVersion")
        public void setMinimumAndroidVersion(String minimumAndroidVersion) {
            this.minimumAndroidVersion = minimumAndroidVersion;
        }

        @JsonProperty("latestAndroidVesion")
        public String getLatestAndroidVesion() {
            return latestAndroidVesion;
        }

        @JsonProperty("latestAndroidVesion")
        public void setLatestAndroidVesion(String latestAndroidVesion) {
            this.latestAndroidVesion = latestAndroidVesion;
        }

        @JsonProperty("impactWithServicesInAndroid")
        public String getImpactWithServicesInAndroid() {
            return impactWithServicesInAndroid;
        }

        @JsonProperty("impactWithServicesInAndroid")
        public void setImpactWithServicesInAndroid(String impactWithServicesInAndroid) {
            this.impactWithServicesInAndroid = impactWithServicesInAndroid;
        }

        @JsonProperty("minimumIosVersion")
        public String getMinimumIosVersion() {
            return minimumIosVersion;
        }

        @JsonProperty("minimumIosVersion")
        public void setMinimumIosVersion(String minimumIosVersion) {
            this.minimumIosVersion = minimumIosVersion;
        }

        @JsonProperty("latestIosVesion")
        public String getLatestIosVesion() {
            return latestIosVesion;
        }

        @JsonProperty("latestIosVesion")
        public void setLatestIosVesion(String latestIosVesion) {
            this.latestIosVesion = latestIosVesion;
        }

        @JsonProperty("impactWithServicesInIos")
        public String getImpactWithServicesInIos() {
            return impactWithServicesInIos;
        }

        @JsonProperty("impactWithServicesInIos")
        public void setImpactWithServicesInIos(String impactWithServicesInIos) {
            this.impactWithServicesInIos = impactWithServicesInIos;
        }

    }
}
