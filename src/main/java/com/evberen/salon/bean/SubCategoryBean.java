package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One sub category a lead can be requested for.
 */
public class SubCategoryBean implements Serializable {

    /**
     * Serializable lets it travel in a Bundle; its String fields are serializable too.
     */
    @SerializedName("id")
    private String id;

    @SerializedName("sub_category_name")
    private String subCategoryName;

    public String getId() {
        return id;
    }

    public String getSubCategoryName() {
        return subCategoryName;
    }
}
