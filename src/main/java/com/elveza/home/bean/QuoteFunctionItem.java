package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * An entry of a quote page's function grid (HK and US markets): title, icon and links, the app
 * link taking precedence.
 */
public class QuoteFunctionItem {
    private String title;
    @SerializedName("imageurl")
    private String imageUrl;
    @SerializedName("jumpappurl")
    private String jumpAppUrl;
    @SerializedName("jumpweburl")
    private String jumpWebUrl;

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getJumpAppUrl() {
        return jumpAppUrl;
    }

    public String getJumpWebUrl() {
        return jumpWebUrl;
    }
}
