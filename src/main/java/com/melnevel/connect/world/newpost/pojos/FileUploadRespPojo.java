package com.melnevel.connect.world.newpost.pojos;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.List;

/**
 * Reply of the multipart upload call. Callers read the first entry of "Data": the paths of the
 * stored file and of its thumbnail, which the screens later load from BASE_URL +
 * "/images/" + path.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FileUploadRespPojo {

    /**
     * The key is "Data" with a capital D, as in the other responses. Null when the key is missing.
     */
    @JsonProperty("Data")
    private List<Datum> data = null;

    @JsonProperty("Data")
    public List<Datum> getData() {
        return data;
    }

    @JsonProperty("Data")
    public void setData(List<Datum> data) {
        this.data = data;
    }

    /**
     * One stored upload: the file sent as the "file" part and the one sent as "thumbnail".
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class Datum {

        @JsonProperty("filepath")
        private String filepath;
        @JsonProperty("thumbnailpath")
        private String thumbnailpath;

        @JsonProperty("filepath")
        public String getFilepath() {
            return filepath;
        }

        @JsonProperty("filepath")
        public void setFilepath(String filepath) {
            this.filepath = filepath;
        }

        @JsonProperty("thumbnailpath")
        public String getThumbnailpath() {
            return thumbnailpath;
        }

        @JsonProperty("thumbnailpath")
        public void setThumbnailpath(String thumbnailpath) {
            this.thumbnailpath = thumbnailpath;
        }
    }
}
