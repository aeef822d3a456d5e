/*
 * Holds one day's limit-up figures, which Gson fills from the JSON keys named in the annotations.
 * Every getter returns its field unchanged, and no method here alters a field, so the values stay
 * as parsed.
 */
package com.elveza.service.bean;

import com.google.gson.annotations.SerializedName;

/**
 * The limit-up figures of one day: how many stocks hit their limit (by kind), the hit rate,
 * yesterday's limit-ups, and the money-making effect and holding suggestion as panel values.
 */
public class LimitUpChartInfo {

    /**
     * Kept as the server's text; nothing here parses or checks its format.
     */
    @SerializedName("Date")
    private String date;

    /**
     * A primitive int, so when the key is absent it stays 0 rather than null. A caller cannot tell
     * a missing value from a real zero.
     */
    @SerializedName("EarnEffectValue")
    private int earnEffectValue;

    @SerializedName("SuggestHoldValue")
    private int suggestHoldValue;

    /**
     * The counts and rate from here down arrive as text and are passed on unparsed. An absent key
     * leaves its field null, not "0".
     */
    @SerializedName("LimitUpNum")
    private String limitUpNum;

    @SerializedName("LimitUpRate")
    private String limitUpRate;

    @SerializedName("NatureLimitUp")
    private String natureLimitUp;

    @SerializedName("YiZiLimitUp")
    private String yiZiLimitUp;

    @SerializedName("KaiBanLimitUp")
    private String kaiBanLimitUp;

    @SerializedName("GetLimitUp")
    private String getLimitUp;

    @SerializedName("ZuoriLimitUpCondition")
    private String zuoriLimitUpCondition;

    @SerializedName("ZuoriLimitUpNum")
    private String zuoriLimitUpNum;

    public String getDate() {
        return date;
    }

    public int getEarnEffectValue() {
        return earnEffectValue;
    }

    public int getSuggestHoldValue() {
        return suggestHoldValue;
    }

    public String getLimitUpNum() {
        return limitUpNum;
    }

    public String getLimitUpRate() {
        return limitUpRate;
    }

    public String getNatureLimitUp() {
        return natureLimitUp;
    }

    public String getYiZiLimitUp() {
        return yiZiLimitUp;
    }

    public String getKaiBanLimitUp() {
        return kaiBanLimitUp;
    }

    public String getGetLimitUp() {
        return getLimitUp;
    }

    public String getZuoriLimitUpCondition() {
        return zuoriLimitUpCondition;
    }

    public String getZuoriLimitUpNum() {
        return zuoriLimitUpNum;
    }
}
