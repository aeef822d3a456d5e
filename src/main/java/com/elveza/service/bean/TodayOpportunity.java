package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A theme picked as an opportunity of the day, with the reason and its leading stock.
 */
public class TodayOpportunity extends InvestTheme {

    @SerializedName("Reason")
    private String reason;

    public String getReason() {
        return reason;
    }
}
