package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A theme of the thematic investment pages: its code and name, the name of its parent theme, its
 * change in percent, whether it is a top-level theme, whether the user follows it, and its
 * leading stock.
 */
public class InvestTheme extends InvestStock {

    @SerializedName("CategoryCode")
    private String categoryCode;

    @SerializedName("CategoryName")
    private String categoryName;

    @SerializedName("ParentName")
    private String parentName;

    @SerializedName("CategoryPchg")
    private String categoryPchg;

    @SerializedName("IsTopTheme")
    private boolean topTheme;

    @SerializedName("IsFollow")
    private boolean follow;

    public String getCategoryCode() {
        return categoryCode;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getParentName() {
        return parentName;
    }

    /** The theme's change in percent, as a number in text. */
    public String getCategoryPchg() {
        return categoryPchg;
    }

    public boolean isTopTheme() {
        return topTheme;
    }

    public boolean isFollow() {
        return follow;
    }

    public void setFocused(boolean focused) {
        this.follow = focused;
    }
}
