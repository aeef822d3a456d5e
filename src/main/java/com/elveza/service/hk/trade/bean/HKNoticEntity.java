package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * One HK trade notice shown in the notice popup: its title and content, never null.
 */
public class HKNoticEntity {
    @SerializedName("Title")
    private String mTitle;
    @SerializedName("Content")
    private String mContent;

    public String getmTitle() {
        return mTitle == null ? "" : mTitle;
    }

    public String getmContent() {
        return mContent == null ? "" : mContent;
    }
}
