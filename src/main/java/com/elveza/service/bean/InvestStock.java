package com.elveza.service.bean;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A stock that a stock-pick item shows: its market prefix, code and name. The market plus the
 * code is the key under which its quote is requested and looked up.
 */
public class InvestStock {

    @SerializedName("Market")
    private String market;

    @SerializedName("SecuCode")
    private String secuCode;

    @SerializedName("SecuName")
    private String secuName;

    public String getMarket() {
        return market;
    }

    public String getSecuCode() {
        return secuCode;
    }

    public String getSecuName() {
        return secuName;
    }

    /** The market prefix followed by the code, e.g. "1600000"; "" without a code. */
    public String getCodeWithMarket() {
        if (TextUtils.isEmpty(secuCode)) {
            return "";
        }
        return (market == null ? "" : market) + secuCode;
    }

    /** True when the item names a stock to show. */
    public boolean isStockDataValid() {
        return !TextUtils.isEmpty(secuCode) && !TextUtils.isEmpty(secuName);
    }

    /** True when the stock's quote can be requested: it has a code and a market. */
    public boolean isSendHQStockDataValid() {
        return isStockDataValid() && !TextUtils.isEmpty(market);
    }
}
