/*
 * Holds one membership plan parsed from server JSON by Gson: amounts, durations, and the counts of
 * leads and highlight listings, each total paired with how many remain, all kept as strings.
 * planExpandable has no SerializedName, so Gson fills it only from a key of that exact name.
 * Otherwise it stays false until setPlanExpandable changes it.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One membership plan.
 */
public class PlanBean {

    @SerializedName("plan_name")
    private String planName;

    @SerializedName("plan_amount")
    private String planAmount;

    @SerializedName("plan_amount_type")
    private String planAmountType;

    @SerializedName("plan_duration")
    private String planDuration;

    @SerializedName("duration_type")
    private String durationType;

    /**
     * leads and leadsRemain, like the highlight pair below, are strings, so any used count or
     * share must parse both as numbers.
     */
    @SerializedName("leads")
    private String leads;

    @SerializedName("leads_remain")
    private String leadsRemain;

    @SerializedName("highlight_listing")
    private String highlightListing;

    @SerializedName("highlight_listing_remain")
    private String highlightListingRemain;

    @SerializedName("status")
    private String status;

    @SerializedName("plan_activated")
    private String planActivated;

    /**
     * Starts false on each parsed plan unless the JSON carries a planExpandable key, and it is the
     * only field with a setter.
     */
    private boolean planExpandable;

    public String getPlanName() {
        return planName;
    }

    public String getPlanAmount() {
        return planAmount;
    }

    public String getPlanAmountType() {
        return planAmountType;
    }

    public String getPlanDuration() {
        return planDuration;
    }

    public String getDurationType() {
        return durationType;
    }

    public String getLeads() {
        return leads;
    }

    public String getLeadsRemain() {
        return leadsRemain;
    }

    public String getHighlightListing() {
        return highlightListing;
    }

    public String getHighlightListingRemain() {
        return highlightListingRemain;
    }

    public String getStatus() {
        return status;
    }

    public String getPlanActivated() {
        return planActivated;
    }

    public boolean isPlanExpandable() {
        return planExpandable;
    }

    public void setPlanExpandable(boolean planExpandable) {
        this.planExpandable = planExpandable;
    }
}
