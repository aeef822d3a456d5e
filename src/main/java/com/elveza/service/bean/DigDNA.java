package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A stock of the limit-up pages: its market, code, name, latest price, change in percent and
 * its limit-up gene (DNA).
 */
public class DigDNA {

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

    @SerializedName("DNA")
    private String dna;

    public String getMarket() {
        return market;
    }

    public String getSecurityCode() {
        return securityCode;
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

    public String getDNA() {
        return dna;
    }
}
