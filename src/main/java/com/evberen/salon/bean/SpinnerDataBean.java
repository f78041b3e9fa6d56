/*
 * Holds the lists that feed the dropdowns, parsed by Gson. SplashActivity reads it from the
 * "user_data" object and stores it in ApplicationData as the shared spinner data. Each list starts
 * null and stays null when its key is absent, so readers must check for null, not just for an
 * empty list.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class SpinnerDataBean {
    @SerializedName("country_list")
    public List<SpinnerBean> countryList = null;
    /**
     * The "country_code" key fills this list, which is separate from countryList.
     */
    @SerializedName("country_code")
    public List<SpinnerBean> countryCodeList = null;
    @SerializedName("category_list")
    public List<SpinnerBean> categoryList = null;
    @SerializedName("services_type")
    public List<SpinnerBean> serviceTypeList = null;

    public List<SpinnerBean> getCountryList() {
        return countryList;
    }

    public void setCountryList(List<SpinnerBean> countryList) {
        this.countryList = countryList;
    }

    public List<SpinnerBean> getCountryCodeList() {
        return countryCodeList;
    }

    public void setCountryCodeList(List<SpinnerBean> countryCodeList) {
        this.countryCodeList = countryCodeList;
    }

    public List<SpinnerBean> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(List<SpinnerBean> categoryList) {
        this.categoryList = categoryList;
    }

    public List<SpinnerBean> getServiceTypeList() {
        return serviceTypeList;
    }

    public void setServiceTypeList(List<SpinnerBean> serviceTypeList) {
        this.serviceTypeList = serviceTypeList;
    }
}
