package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A stock that shows a chart pattern (a new high, a breakout, ...): its code, name, latest
 * price and change in percent.
 */
public class FormTrend {

    @SerializedName("Market")
    private String market;

    @SerializedName("SecurityCode")
    private String securityCode;

    @SerializedName("Name")
    private String name;

    @SerializedName("New")
    private String newPrice;

    @SerializedName("Zdf")
    private String zdf;

    public String getSecurityCode() {
        return securityCode;
    }

    /** The market prefix followed by the code. */
    public String getCodeWithMarket() {
        return (market == null ? "" : market) + (securityCode == null ? "" : securityCode);
    }

    public String getName() {
        return name;
    }

    public String getNew() {
        return newPrice;
    }

    public String getZdf() {
        return zdf;
    }
}
