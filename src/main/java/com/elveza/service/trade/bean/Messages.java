package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply with message-center messages: the server status (0 is success, -99 a timed-out
 * login), its message and the messages.
 */
public class Messages {
    @SerializedName("Status")
    public int status;
    @SerializedName("Message")
    public String message;
    @SerializedName("Data")
    public Message[] data;
}
