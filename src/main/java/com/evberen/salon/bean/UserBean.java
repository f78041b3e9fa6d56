/*
 * Holds the user's profile fields as Gson reads them from server JSON: id, name, email, mobile,
 * address, gender and profile photo. Each is a string that stays null when its key is absent.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The user's profile.
 */
public class UserBean {

    @SerializedName("id")
    private String id;

    @SerializedName("username")
    private String username;

    @SerializedName("email")
    private String email;

    /**
     * The mobile number is kept as one string; the bean holds no separate country code.
     */
    @SerializedName("mobile")
    private String mobile;

    @SerializedName("address")
    private String address;

    @SerializedName("gender")
    private String gender;

    @SerializedName("profile_photo")
    private String profilePhoto;

    public String getId() {
        return id;
    }

    public String getUsername() {
        return username;
    }

    public String getEmail() {
        return email;
    }

    public String getMobile() {
        return mobile;
    }

    public String getAddress() {
        return address;
    }

    public String getGender() {
        return gender;
    }

    public String getProfilePhoto() {
        return profilePhoto;
    }
}
