/*
 * A mutable holder for a rated entry's name, registration id, image URL and rating, each read and
 * written through its own getter and setter.
 */
package com.melnevel.connect.chat.ui.activity;

public class RatingDataModel {
    private String name;
    private String regId;
    private String imgUrl;
    /**
     * The rating is stored as a String, with no parsing or range check, so any text passes through
     * unchanged.
     */
    private String rating;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getRegId() {
        return regId;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public void setRegId(String regId) {
        this.regId = regId;
    }

    public String getRating() {
        return rating;
    }

    public void setRating(String rating) {
        this.rating = rating;
    }
}
