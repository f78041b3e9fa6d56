/*
 * Reads a category's id, name and image from the server JSON through Gson; the fields are strings,
 * null when absent, and have getters only.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One service category.
 */
public class CategoryBean {

    @SerializedName("id")
    private String id;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("category_image")
    private String categoryImage;

    public String getId() {
        return id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getCategoryImage() {
        return categoryImage;
    }
}
