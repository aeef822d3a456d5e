package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * Whether the user follows a theme, as the server reports it for a list of themes.
 */
public class FocusedSituation {

    @SerializedName("CategoryCode")
    private String categoryCode;

    @SerializedName("IsFocused")
    private boolean focused;

    public String getCategoryCode() {
        return categoryCode;
    }

    public boolean isFocused() {
        return focused;
    }
}
