/*
 * Holds the favourite experts read from a reply whose entries sit under the "Data" key; each entry
 * carries an expert's abuid, display name and profile image address. Jackson fills the outer
 * object and each nested Datum through the annotated keys, and skips any key these classes do not
 * declare.
 */
package com.melnevel.connect.favourites;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply of favouritesListService: the experts the user marked as favourites.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FavListRespPojo {
    /**
     * Starts as an empty list, so a reply without "Data" gives zero favourites rather than null; a
     * "Data" sent as null still replaces it through the setter.
     */
    @JsonProperty("Data")
    private List<Datum> data = new ArrayList<>();

    public List<Datum> getData() {
        return data;
    }

    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One favourite expert; an abuid, name or profileImage key missing from the entry leaves that
     * field null without affecting the others.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {
        @JsonProperty("abuid")
        private String abuid;
        @JsonProperty("name")
        private String name;
        @JsonProperty("profileImage")
        private String profileImage;

        public String getAbuid() {
            return abuid;
        }

        public void setAbuid(String abuid) {
            this.abuid = abuid;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getProfileImage() {
            return profileImage;
        }

        public void setProfileImage(String profileImage) {
            this.profileImage = profileImage;
        }
    }
}
