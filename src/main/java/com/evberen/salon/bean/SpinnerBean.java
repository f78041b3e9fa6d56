/*
 * Maps an id and a display name from server JSON through Gson, both as read-only strings.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One entry of a drop-down list.
 */
public class SpinnerBean {

    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
