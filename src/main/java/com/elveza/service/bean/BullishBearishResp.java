package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The answer to the query of a stock's bull and bear votes: status 1 for success, -1 when the user has voted already (the
 * votes come along in both cases), else an error with its message.
 */
public class BullishBearishResp {

    @SerializedName("Status")
    private int status;

    @SerializedName("Message")
    private String message;

    @SerializedName("Data")
    private BullishBearish data;

    public int getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public BullishBearish getData() {
        return data;
    }

    public boolean isSuccess() {
        return status == 1 || status == -1;
    }
}
