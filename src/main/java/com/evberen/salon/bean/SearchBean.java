package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One search result: a category and a tag.
 */
public class SearchBean {

    /**
     * A result carries names only, with no ids to open the category or tag.
     */
    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("tag_name")
    private String tagName;

    public String getCategoryName() {
        return categoryName;
    }

    public String getTagName() {
        return tagName;
    }
}
