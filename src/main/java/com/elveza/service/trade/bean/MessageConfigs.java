package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The reply with the message-center settings: the server status (0 is success), its message and
 * the settings.
 */
public class MessageConfigs {
    @SerializedName("Status")
    public int status;
    @SerializedName("Message")
    public String message;
    @SerializedName("Data")
    public MessageConfig[] data;
}
