package com.evberen.salon.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One message of a booking's support chat; message_type "incoming" is the salon's. A row with loader set is the loading row.
 */
public class SupportChatBean {

    @SerializedName("id")
    private String id;

    /**
     * Compare with "incoming" using equals, since the value is a String that may be null.
     */
    @SerializedName("message_type")
    private String messageType;

    @SerializedName("reply_type")
    private String replyType;

    @SerializedName("reply")
    private String reply;

    @SerializedName("time")
    private String time;

    /**
     * loader stays null for real messages; a non-null value marks the loading row.
     */
    @SerializedName("loader")
    private String loader;

    public String getId() {
        return id;
    }

    public String getMessageType() {
        return messageType;
    }

    public String getReplyType() {
        return replyType;
    }

    public String getReply() {
        return reply;
    }

    public String getTime() {
        return time;
    }

    public String getLoader() {
        return loader;
    }

    public void setLoader(String loader) {
        this.loader = loader;
    }
}
