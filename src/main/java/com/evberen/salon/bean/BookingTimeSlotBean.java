/*
 * Holds one time slot as parsed by Gson: the slot's "id" and its text from the "value" key,
 * exposed as timeSalot.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

public class BookingTimeSlotBean {


    @SerializedName("id")
    private String id;

    @SerializedName("value")
    private String timeSalot;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTimeSalot() {
        return timeSalot;
    }

    public void setTimeSalot(String timeSalot) {
        this.timeSalot = timeSalot;
    }
}
