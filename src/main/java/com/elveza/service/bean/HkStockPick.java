package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A Hong Kong stock of the stock-pick lists: its market, code, name, latest price and change
 * (in percent as shown, and as the plain number).
 */
public class HkStockPick {

    @SerializedName("Market")
    private String market;

    @SerializedName("SecurityCode")
    private String securityCode;

    @SerializedName("SecurityName")
    private String securityName;

    @SerializedName("NewPrice")
    private String newPrice;

    @SerializedName("RisePercent")
    private String risePercent;

    @SerializedName("RiseValue")
    private String riseValue;

    public String getSecurityCode() {
        return securityCode;
    }

    /** The market prefix followed by the code. */
    public String getSecurityCodeWithMarket() {
        return (market == null ? "" : market) + (securityCode == null ? "" : securityCode);
    }

    public String getSecurityName() {
        return securityName;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getRisePercent() {
        return risePercent;
    }

    public String getRiseValue() {
        return riseValue;
    }
}
