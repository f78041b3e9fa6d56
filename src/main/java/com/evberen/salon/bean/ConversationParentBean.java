/*
 * Holds one conversation as parsed by Gson: the two participants' user data, the conversation id,
 * the last_login_to value and the messages. Keys missing from the JSON leave the matching field
 * null, so conversationList can be null rather than empty.
 */
package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class ConversationParentBean {

    @SerializedName("to_user_data")
    public ConversationUserBean toUser;

    @SerializedName("from_user_data")
    public ConversationUserBean fromUser;

    @SerializedName("converstion_id")
    public String converstionId;

    @SerializedName("last_login_to")
    public String lastLoginTo;

    /**
     * Gson fills this list in the order of the JSON array. Sorting it with Collections.sort uses
     * ConversationBean.compareTo and puts the highest cr_id first.
     */
    @SerializedName("chat_converstion")
    public List<ConversationBean> conversationList;

    public ConversationUserBean getToUser() {
        return toUser;
    }

    public void setToUser(ConversationUserBean toUser) {
        this.toUser = toUser;
    }

    public ConversationUserBean getFromUser() {
        return fromUser;
    }

    public void setFromUser(ConversationUserBean fromUser) {
        this.fromUser = fromUser;
    }

    public String getConverstionId() {
        return converstionId;
    }

    public void setConverstionId(String converstionId) {
        this.converstionId = converstionId;
    }

    public String getLastLoginTo() {
        return lastLoginTo;
    }

    public void setLastLoginTo(String lastLoginTo) {
        this.lastLoginTo = lastLoginTo;
    }

    public List<ConversationBean> getConversationList() {
        return conversationList;
    }

    public void setConversationList(List<ConversationBean> conversationList) {
        this.conversationList = conversationList;
    }
}
