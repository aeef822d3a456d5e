package com.elveza.service.live.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The common part of the live service's answers: the result code (1 for success) and the
 * server's message.
 */
public class LiveResponse {

    @SerializedName("rc")
    private int responseCode;

    @SerializedName("me")
    private String responseMessage;

    public int getResponseCode() {
        return responseCode;
    }

    public String getResponseMessage() {
        return responseMessage;
    }
}
