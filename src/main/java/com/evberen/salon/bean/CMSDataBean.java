package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A content page: its title and its HTML content.
 */
public class CMSDataBean {

    @SerializedName("page_title")
    private String pageTitle;

    /**
     * pageContent is HTML; it is rendered through Html.fromHtml, not shown as plain text.
     */
    @SerializedName("page_content")
    private String pageContent;

    public String getPageTitle() {
        return pageTitle;
    }

    public String getPageContent() {
        return pageContent;
    }
}
