package com.elveza.home.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A configured entry with a title, an icon and a link, such as a competition entry of the
 * portfolio pages. Lists of them are sorted by {@link #getOrder()}; maps are keyed by the label.
 */
public class BaseIconConfigItem {
    @SerializedName("title")
    public String mTitle;
    @SerializedName("jumpappurl")
    public String mJumpAppUrl;
    @SerializedName("imageurl")
    private String imageUrl;
    private String label;
    private int order;

    public String getTitle() {
        return mTitle;
    }

    public String getJumpAppUrl() {
        return mJumpAppUrl;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getLabel() {
        return label;
    }

    public int getOrder() {
        return order;
    }
}
