package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to a bull or bear vote: status 1 for success, -1 when the user has voted already (the
 * votes come along in both cases), else an error with its message.
 */
public class BullishBearishWriteResp {

    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private BullishBearishWrite data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BullishBearishWrite getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1 || status == -1;
    }
}
