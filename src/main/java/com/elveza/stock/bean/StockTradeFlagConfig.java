/*
 * Gson-mapped trade flag entry whose JSON keys id, name, h5Link, androidLink, description and icon
 * fill private fields. Besides the getters, it picks a jump link and prefers the Android link over
 * the H5 one.
 */
package com.elveza.stock.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

public class StockTradeFlagConfig {
    @SerializedName("id")
    private String flagId;
    @SerializedName("name")
    private String displayName;
    @SerializedName("h5Link")
    private String jumpH5Url;
    @SerializedName("androidLink")
    private String jumpAndroidUrl;
    @SerializedName("description")
    private String displayDesc;
    @SerializedName("icon")
    private String iconId;

    public String getFlagId() {
        return flagId;
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getDisplayDesc() {
        return displayDesc;
    }

    public String getIconId() {
        return iconId;
    }

    public String getJumpAndroidUrl() {
        return jumpAndroidUrl;
    }

    public String getJumpH5Url() {
        return jumpH5Url;
    }

    /**
     * 是否有合法的跳转链接
     *
     * @return true:合法 false:不合法
     */
    public boolean hasValidJumpUrl() {
        // TextUtils.isEmpty treats null and "" alike, so a link counts only when it is non-empty.
        return !TextUtils.isEmpty(jumpAndroidUrl) || !TextUtils.isEmpty(jumpH5Url);
    }

    /**
     * 获取一个合法的跳转链接,优先级:jumpAndroidUrl -> jumpH5Url
     *
     * @return 合法链接
     */
    public String getValidJumpUrl() {
        // When both links are empty, this returns jumpH5Url as is, which is null or empty, so
        // callers should check hasValidJumpUrl first.
        if (!TextUtils.isEmpty(jumpAndroidUrl)) {
            return jumpAndroidUrl;
        }
        return jumpH5Url;
    }
}
