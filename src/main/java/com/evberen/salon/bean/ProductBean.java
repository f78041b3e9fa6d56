/*
 * Holds one product as Gson reads it from server JSON. Id, name, price and photo url are strings
 * with getters only, and a loader string can also be set after parsing.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One beauty product; a row with loader set is the loading row.
 */
public class ProductBean {

    @SerializedName("id")
    private String id;

    @SerializedName("product_name")
    private String productName;

    @SerializedName("product_price")
    private String productPrice;

    @SerializedName("product_photo_url")
    private String productPhotoUrl;

    @SerializedName("loader")
    private String loader;

    public String getId() {
        return id;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public String getProductPhotoUrl() {
        return productPhotoUrl;
    }

    public String getLoader() {
        return loader;
    }

    /**
     * Changes only loader and leaves the parsed fields as they were.
     */
    public void setLoader(String loader) {
        this.loader = loader;
    }
}
