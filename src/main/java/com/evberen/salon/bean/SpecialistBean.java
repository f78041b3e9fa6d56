/*
 * Maps a specialist's id, username and photo from server JSON through Gson; all are strings and
 * stay null when their key is missing.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One specialist who can take a booking.
 */
public class SpecialistBean {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("photo")
    private String photo;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getPhoto() {
        return photo;
    }
}
