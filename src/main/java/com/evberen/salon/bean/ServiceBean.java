package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One service of a category; in_cart is 1 when the user has it in the cart. A row with loader set is the loading row.
 */
public class ServiceBean {

    @SerializedName("id")
    private String id;

    @SerializedName("service_name")
    private String serviceName;

    @SerializedName("duration")
    private String duration;

    @SerializedName("price")
    private String price;

    @SerializedName("service_image_url")
    private String serviceImageUrl;

    /**
     * inCart is a primitive int, so a missing key reads as 0, meaning not in the cart.
     */
    @SerializedName("in_cart")
    private int inCart;

    /**
     * loader stays null for real services; a non-null value marks the loading row.
     */
    @SerializedName("loader")
    private String loader;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getDuration() {
        return duration;
    }

    public String getPrice() {
        return price;
    }

    public String getServiceImageUrl() {
        return serviceImageUrl;
    }

    public int getInCart() {
        return inCart;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
