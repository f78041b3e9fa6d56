/*
 * Maps one day's name, status, and opening and closing hours from server JSON through Gson. Every
 * value, the hours included, stays a string and is not parsed.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A day's working hours.
 */
public class VendorWorkingHoursBean {

    @SerializedName("day")
    private String day;

    @SerializedName("status")
    private String status;

    @SerializedName("from_hours")
    private String fromHours;

    @SerializedName("to_hours")
    private String toHours;

    public String getDay() {
        return day;
    }

    public String getStatus() {
        return status;
    }

    public String getFromHours() {
        return fromHours;
    }

    public String getToHours() {
        return toHours;
    }
}
