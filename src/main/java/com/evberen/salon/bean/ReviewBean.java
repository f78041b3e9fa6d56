/*
 * Reads one review from server JSON through Gson: reviewer name, text, rating, date and profile
 * photo url, all strings with getters only.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One review of a service.
 */
public class ReviewBean {

    @SerializedName("username")
    private String username;

    @SerializedName("review")
    private String review;

    /**
     * The rating is a string, so showing it as a number or stars must parse it first.
     */
    @SerializedName("rating")
    private String rating;

    @SerializedName("date")
    private String date;

    @SerializedName("profile_photo_url")
    private String profilePhotoUrl;

    public String getUsername() {
        return username;
    }

    public String getReview() {
        return review;
    }

    public String getRating() {
        return rating;
    }

    public String getDate() {
        return date;
    }

    public String getProfilePhotoUrl() {
        return profilePhotoUrl;
    }
}
