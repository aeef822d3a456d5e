package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A stock of the limit-up monitor: its price, rise in percent, limit-up gene and the time its
 * limit up was sealed.
 */
public class LimitUpMonitor {

    @SerializedName("Market")
    private String market;

    @SerializedName("SecurityCode")
    private String securityCode;

    @SerializedName("Name")
    private String name;

    @SerializedName("NewPrice")
    private String newPrice;

    @SerializedName("Raise")
    private String raise;

    @SerializedName("LimitUpGene")
    private String limitUpGene;

    @SerializedName("SealedDateTime")
    private String sealedDateTime;

    public String getMarket() {
        return market;
    }

    public String getSecurityCode() {
        return securityCode;
    }

    public String getName() {
        return name;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getRaise() {
        return raise;
    }

    public String getLimitUpGene() {
        return limitUpGene;
    }

    public String getSealedDateTime() {
        return sealedDateTime;
    }
}
