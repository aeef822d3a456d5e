/*
 * Gson fills one convertible-bond row into these fields by their SerializedName keys, and the
 * getters return them unchanged. Every value is kept as a string, numbers included, so callers
 * have to parse any figure they sort or compare.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * A convertible bond and its underlying stock: the bond's price and change, the stock's price and
 * change, the conversion premium and value, the conversion price, the resale and redemption trigger
 * prices (回售/强赎触发价), and the subscription and listing dates. The *Value fields hold the plain
 * numbers behind the shown texts.
 */
public class ConvertibleBond {

    /**
     * Keys must match the JSON exactly, case included; a key missing from the answer leaves its
     * field null.
     */
    @SerializedName("BondCode")
    private String bondCode;

    @SerializedName("BondName")
    private String bondName;

    @SerializedName("BondNewPrice")
    private String bondNewPrice;

    @SerializedName("BondRisePercent")
    private String bondRisePercent;

    @SerializedName("BondRisePercentValue")
    private String bondRisePercentValue;

    @SerializedName("SecurityCode")
    private String securityCode;

    @SerializedName("SecurityName")
    private String securityName;

    @SerializedName("NewPrice")
    private String newPrice;

    @SerializedName("RisePercent")
    private String risePercent;

    @SerializedName("RisePercentValue")
    private String risePercentValue;

    @SerializedName("PremiumRate")
    private String premiumRate;

    /**
     * Like the other *Value fields, this is still a String and must be parsed before any numeric
     * comparison, where a null or non-numeric text would make the parse fail.
     */
    @SerializedName("PremiumRateValue")
    private String premiumRateValue;

    @SerializedName("SharePrice")
    private String sharePrice;

    @SerializedName("SwapValue")
    private String swapValue;

    @SerializedName("HSCFJ")
    private String hscfj;

    @SerializedName("QSCFJ")
    private String qscfj;

    /**
     * The dates are plain strings; this class neither fixes nor checks their format.
     */
    @SerializedName("PurchaseDate")
    private String purchaseDate;

    @SerializedName("ListDate")
    private String listDate;

    /**
     * Each getter returns the stored string as it is, null included, with no formatting or
     * default.
     */
    public String getBondCode() {
        return bondCode;
    }

    public String getBondName() {
        return bondName;
    }

    public String getBondNewPrice() {
        return bondNewPrice;
    }

    public String getBondRisePercent() {
        return bondRisePercent;
    }

    public String getBondRisePercentValue() {
        return bondRisePercentValue;
    }

    public String getSecurityCode() {
        return securityCode;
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

    public String getRisePercentValue() {
        return risePercentValue;
    }

    public String getPremiumRate() {
        return premiumRate;
    }

    public String getPremiumRateValue() {
        return premiumRateValue;
    }

    public String getSharePrice() {
        return sharePrice;
    }

    public String getSwapValue() {
        return swapValue;
    }

    public String getHSCFJ() {
        return hscfj;
    }

    public String getQSCFJ() {
        return qscfj;
    }

    public String getPurchaseDate() {
        return purchaseDate;
    }

    public String getListDate() {
        return listDate;
    }
}
