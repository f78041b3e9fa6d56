package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One country the server accepts mobile numbers from: its id, ISO code and dial code.
 */
public class CountryCodeBean {

    @SerializedName("id")
    private String id;

    /**
     * Both codes stay strings, so a dial code keeps any leading zero or plus sign.
     */
    @SerializedName("country_code")
    private String countryCode;

    @SerializedName("country_number_code")
    private String countryNumberCode;

    public String getId() {
        return id;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public String getCountryNumberCode() {
        return countryNumberCode;
    }
}
