/*
 * Maps a deal's id, name and image from the server JSON through Gson; all three are strings and
 * stay null when their key is missing.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One best deal on the dashboard.
 */
public class BestDealsBean {

    @SerializedName("id")
    private String id;

    @SerializedName("deal_name")
    private String dealName;

    @SerializedName("deal_image")
    private String dealImage;

    public String getId() {
        return id;
    }

    public String getDealName() {
        return dealName;
    }

    public String getDealImage() {
        return dealImage;
    }
}
