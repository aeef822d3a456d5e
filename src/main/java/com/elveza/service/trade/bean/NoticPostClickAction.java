package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply to reporting a click on a notice: the server status (0 is success) and its message.
 */
public class NoticPostClickAction {
    @SerializedName("Status")
    public int status;
    @SerializedName("Message")
    public String message;
}
