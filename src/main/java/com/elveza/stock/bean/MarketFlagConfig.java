/*
 * Holds one market-flag entry that Gson maps from JSON: a market id and a second-type id, display
 * texts, an icon id, a remark, and Android and H5 jump links.
 */
package com.elveza.stock.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * 股票市场标志
 */
public class MarketFlagConfig {

    @SerializedName("id")
    private int market;

    @SerializedName("secondType")
    private int stockType;

    @SerializedName("name")
    private String displayName;

    @SerializedName("description")
    private String displayDesc;

    @SerializedName("androidLink")
    private String jumpAndroidUrl;

    @SerializedName("h5Link")
    private String jumpH5Url;

    @SerializedName("icon")
    private String iconId;

    @SerializedName("remark")
    private String remark;


    public int getMarket() {
        return market;
    }

    public int getStockType() {
        return stockType;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public String getJumpAndroidUrl() {
        return jumpAndroidUrl;
    }

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    public String getIconId() {
        return iconId;
    }

    public static String generateKey(int market, int stockType) {
        // Joins the two ids with a pipe, so each pair gives one string. Example: market 1 and type
        // 3 give "1|3", and negative ids keep their sign, as in "-1|3".
        return market + "|" + stockType;
    }

    public String getRemark() {
        return remark;
    }

    public boolean hasValidJumpUrl() {
        // True when at least one of the two links is non-null and non-empty.
        return !TextUtils.isEmpty(jumpAndroidUrl) || !TextUtils.isEmpty(jumpH5Url);
    }

    public String getValidJumpUrl() {
        // Prefers the Android link. When that is null or empty, the H5 link is returned as it is,
        // which may itself be empty or null.
        return !TextUtils.isEmpty(jumpAndroidUrl) ? jumpAndroidUrl : jumpH5Url;
    }
}
