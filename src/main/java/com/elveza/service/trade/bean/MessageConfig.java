package com.elveza.service.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One message-center setting: the item (citem) and whether it is on (status 1).
 */
public class MessageConfig {
    @SerializedName("Citem")
    private int mCitem;
    @SerializedName("CitemStatus")
    private int mCitemStatus;
    @SerializedName("CitemName")
    private String mCitemName;

    public int getmCitem() {
        return mCitem;
    }

    public int getmCitemStatus() {
        return mCitemStatus;
    }

    public String getmCitemName() {
        return mCitemName;
    }
}
