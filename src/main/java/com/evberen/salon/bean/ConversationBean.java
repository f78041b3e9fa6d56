/*
 * Holds one chat message as parsed by Gson, with every field kept as the raw JSON string. Its
 * natural ordering, defined by compareTo, sorts messages by numeric cr_id from highest to lowest,
 * so a sorted list puts the largest id first.
 */
package com.evberen.salon.bean;

import androidx.annotation.NonNull;

import com.google.gson.annotations.SerializedName;

public class ConversationBean implements Comparable<ConversationBean> {

    /**
     * Fields are public as well as having getters and setters, so callers may read or write them
     * either way.
     */
    @SerializedName("cr_id")
    public String crId;
    @SerializedName("reply")
    public String reply;
    @SerializedName("user_id_fk")
    public String userIdFk;
    @SerializedName("time")
    public String time;
    @SerializedName("is_deleted")
    public String isDeleted;
    @SerializedName("c_id_fk")
    public String cIdFk;
    @SerializedName("mesg_type")
    public String mesgType;

    public String getCrId() {
        return crId;
    }

    public void setCrId(String crId) {
        this.crId = crId;
    }

    public String getReply() {
        return reply;
    }

    public void setReply(String reply) {
        this.reply = reply;
    }

    public String getUserIdFk() {
        return userIdFk;
    }

    public void setUserIdFk(String userIdFk) {
        this.userIdFk = userIdFk;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public String getcIdFk() {
        return cIdFk;
    }

    public void setcIdFk(String cIdFk) {
        this.cIdFk = cIdFk;
    }

    public String getMesgType() {
        return mesgType;
    }

    public void setMesgType(String mesgType) {
        this.mesgType = mesgType;
    }

    /**
     * Parses both cr_id strings as integers on every call, so a null or non-numeric id throws
     * NumberFormatException. Example: "12" against "5" returns -1, so 12 sorts before 5. "007" and
     * "7" compare equal.
     */
    @Override
    public int compareTo(@NonNull ConversationBean conversationBean) {
        if (Integer.valueOf(crId) > Integer.valueOf(conversationBean.getCrId())) {
            return -1;
        } else if (Integer.valueOf(crId) < Integer.valueOf(conversationBean.getCrId())) {
            return 1;
        } else {
            return 0;
        }
    }

    public void ConversationBean() {
    }
}
