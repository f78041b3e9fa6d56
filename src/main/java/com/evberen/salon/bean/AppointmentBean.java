/*
 * Holds one appointment as Gson reads it from the server's JSON, each field matched by its
 * SerializedName key. Every field is a string except photos, which is a list of strings. A field
 * stays null when its key is absent. Only acceptStatus and loader can be changed after parsing,
 * through their setters.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * One booking in the ongoing or history list; a row with loader set is the loading row.
 */
public class AppointmentBean {

    @SerializedName("id")
    private String id;

    @SerializedName("service_name")
    private String serviceName;

    @SerializedName("category_name")
    private String categoryName;

    @SerializedName("booking_date")
    private String bookingDate;

    /**
     * The slot ids arrive as one string, and the bean does not split them.
     */
    @SerializedName("booking_slot_ids")
    private String bookingSlotIds;

    @SerializedName("currency")
    private String currency;

    @SerializedName("grand_total_amount")
    private String grandTotalAmount;

    /**
     * Null when the JSON has no photos key, so callers must check it before they iterate.
     */
    @SerializedName("photos")
    private List<String> photos;

    @SerializedName("pay_by")
    private String payBy;

    @SerializedName("confirm_payment_status")
    private String confirmPaymentStatus;

    /**
     * It has a setter, so its value can be changed in place after parsing without building a new
     * bean.
     */
    @SerializedName("accept_status")
    private String acceptStatus;

    @SerializedName("service_type_id")
    private String serviceTypeId;

    /**
     * Null for every parsed booking whose JSON lacks the loader key.
     */
    @SerializedName("loader")
    private String loader;

    public String getId() {
        return id;
    }

    public String getServiceName() {
        return serviceName;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getBookingDate() {
        return bookingDate;
    }

    public String getBookingSlotIds() {
        return bookingSlotIds;
    }

    public String getCurrency() {
        return currency;
    }

    public String getGrandTotalAmount() {
        return grandTotalAmount;
    }

    public List<String> getPhotos() {
        return photos;
    }

    public String getPayBy() {
        return payBy;
    }

    public String getConfirmPaymentStatus() {
        return confirmPaymentStatus;
    }

    public String getAcceptStatus() {
        return acceptStatus;
    }

    public void setAcceptStatus(String acceptStatus) {
        this.acceptStatus = acceptStatus;
    }

    public String getServiceTypeId() {
        return serviceTypeId;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
