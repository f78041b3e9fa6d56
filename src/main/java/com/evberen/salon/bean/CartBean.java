/*
 * Carries one cart row as Gson reads it from the server JSON. Every field is a string matched by
 * its SerializedName key, stays null when the key is absent, and has no setter, so none can change
 * after parsing.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One service in the cart.
 */
public class CartBean {

    @SerializedName("id")
    private String id;

    @SerializedName("service_id")
    private String serviceId;

    @SerializedName("category_id")
    private String categoryId;

    @SerializedName("service_name")
    private String serviceName;

    @SerializedName("price")
    private String price;

    /**
     * Price and duration stay strings, so any sum or comparison must parse them first.
     */
    @SerializedName("duration")
    private String duration;

    @SerializedName("datetime")
    private String datetime;

    @SerializedName("service_image_url")
    private String serviceImageUrl;

    public String getId() {
        return id;
    }

    public String getServiceId() {
        return serviceId;
    }

    public String getCategoryId() {
        return categoryId;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getPrice() {
        return price;
    }

    public String getDuration() {
        return duration;
    }

    public String getDatetime() {
        return datetime;
    }

    public String getServiceImageUrl() {
        return serviceImageUrl;
    }
}
