package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply with the layered notices of one notice type: the server status (0 is success), its
 * message and the notices.
 */
public class Notic {
    @SerializedName("Status")
    public int status;
    @SerializedName("Message")
    public String message;
    @SerializedName("Data")
    public NoticEntity[] data;
}
