/*
 * Reads a notification's title and creation time from the server JSON as strings through Gson.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One notification of the user.
 */
public class NotificationBean {

    @SerializedName("title")
    private String title;

    @SerializedName("created_on")
    private String createdOn;

    public String getTitle() {
        return title;
    }

    public String getCreatedOn() {
        return createdOn;
    }
}
