/*
 * Read-only holder for one offer. Only getters exist, so the fields are set by Gson through
 * reflection from the deal_*, discount and date keys. The discount and both dates stay raw
 * strings, and no parsing happens here.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One offer in the offers dialog.
 */
public class OfferBean {

    @SerializedName("deal_name")
    private String dealName;

    @SerializedName("discount_percentage")
    private String discountPercentage;

    @SerializedName("start_date_time")
    private String startDateTime;

    @SerializedName("end_date_time")
    private String endDateTime;

    @SerializedName("deal_image")
    private String dealImage;

    public String getDealName() {
        return dealName;
    }

    public String getDiscountPercentage() {
        return discountPercentage;
    }

    public String getStartDateTime() {
        return startDateTime;
    }

    public String getEndDateTime() {
        return endDateTime;
    }

    public String getDealImage() {
        return dealImage;
    }
}
