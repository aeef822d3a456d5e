package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A news item about a theme or a stock: its code (which opens it), title, time, the theme it
 * belongs to and that theme's root theme, and the stock it names.
 */
public class InvestNewsItem extends InvestTheme {

    @SerializedName("Code")
    private String code;

    @SerializedName("Title")
    private String title;

    @SerializedName("ShowDateTime")
    private long showDateTime;

    @SerializedName("IsImportant")
    private boolean important;

    @SerializedName("RootName")
    private String rootName;

    public String getCode() {
        return code;
    }

    public String getTitle() {
        return title;
    }

    /** The time shown, in milliseconds. */
    public long getShowDateTime() {
        return showDateTime;
    }

    public boolean isImportant() {
        return important;
    }

    public String getRootName() {
        return rootName;
    }
}
