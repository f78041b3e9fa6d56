/*
 * Holds one wallet transaction parsed by Gson: its type, narration, creation time, currency, and
 * separate credit and debit amounts, all as read-only strings.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One wallet transaction.
 */
public class WalletRecentTransactionBean {

    @SerializedName("transaction_type")
    private String transactionType;

    @SerializedName("narration")
    private String narration;

    @SerializedName("created_on")
    private String createdOn;

    @SerializedName("currency")
    private String currency;

    /**
     * Credit and debit come as two separate strings rather than one signed amount.
     */
    @SerializedName("credit")
    private String credit;

    @SerializedName("debit")
    private String debit;

    public String getTransactionType() {
        return transactionType;
    }

    public String getNarration() {
        return narration;
    }

    public String getCreatedOn() {
        return createdOn;
    }

    public String getCurrency() {
        return currency;
    }

    public String getCredit() {
        return credit;
    }

    public String getDebit() {
        return debit;
    }
}
