package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The result of following or unfollowing a theme: 0 for success, else the server's reason code,
 * and the theme's follow state.
 */
public class SetFocusedThemes {

    @SerializedName("CategoryCode")
    private String categoryCode;

    @SerializedName("Result")
    private int result;

    @SerializedName("IsFollow")
    private boolean follow;

    public String getCategoryCode() {
        return categoryCode;
    }

    public int getResult() {
        return result;
    }

    public boolean isFollow() {
        return follow;
    }
}
