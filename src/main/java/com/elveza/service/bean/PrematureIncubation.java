package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A theme in its early stage: the date it was spotted and the reason.
 */
public class PrematureIncubation extends InvestTheme {

    @SerializedName("Date")
    private String date;

    @SerializedName("Reason")
    private String reason;

    public String getDate() {
        return date;
    }

    public String getReason() {
        return reason;
    }
}
