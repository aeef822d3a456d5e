/*
 * Holds one abnormal-entrust record. Gson fills each private field from the JSON key named in its
 * @SerializedName, so the key must match that annotation exactly, not the field name. A key absent
 * from the response leaves its field null. Every value, prices and quantities included, is stored
 * as a String, so callers parse numbers themselves. The accessors only read and write fields;
 * nothing is validated, trimmed or converted.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 异常委托
 *
 *
 */

public class BrokenEntrust {
    /**
     * The JSON key is the all-caps EID, while the other keys here are mixed case; a change in case
     * on the server side would leave this field null.
     */
    @SerializedName("EID")
    private String mEID;

    @SerializedName("Zqdm")
    private String mZqdm;      //证券代码

    @SerializedName("Zqjtmc")
    private String mZqjtmc;    //证券简体名称

    @SerializedName("MinPrice")
    private String mMinPrice;  //最小价格

    @SerializedName("Zqsl")
    private String mZqsl;      //证券数量

    @SerializedName("Cjsl")
    private String mCjsl;      //成交数量

    @SerializedName("Eitime")
    private String mEitime;    //时间

    @SerializedName("TradeStatus")
    private String mTradeStatus;   //交易状态

    @SerializedName("TradeStatusDesc")
    private String mTradeStatusDesc;   //交易状态描述

    /**
     * The key keeps the _value suffix and the underscore, which the field name drops into
     * mTradeStatusDescValue.
     */
    @SerializedName("TradeStatusDesc_value")
    private String mTradeStatusDescValue;   //交易状态描述值

    @SerializedName("TradeDirection")
    private String mTradeDirection;   //交易方向

    @SerializedName("Fdyy")
    private String mFdyy;  //废单原因

    public String getmEID() {
        return mEID;
    }

    public void setmEID(String mEID) {
        this.mEID = mEID;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    public String getmMinPrice() {
        return mMinPrice;
    }

    public void setmMinPrice(String mMinPrice) {
        this.mMinPrice = mMinPrice;
    }

    public String getmZqsl() {
        return mZqsl;
    }

    public void setmZqsl(String mZqsl) {
        this.mZqsl = mZqsl;
    }

    public String getmCjsl() {
        return mCjsl;
    }

    public void setmCjsl(String mCjsl) {
        this.mCjsl = mCjsl;
    }

    public String getmEitime() {
        return mEitime;
    }

    public void setmEitime(String mEitime) {
        this.mEitime = mEitime;
    }

    public String getmTradeStatus() {
        return mTradeStatus;
    }

    public void setmTradeStatus(String mTradeStatus) {
        this.mTradeStatus = mTradeStatus;
    }

    public String getmTradeStatusDesc() {
        return mTradeStatusDesc;
    }

    public void setmTradeStatusDesc(String mTradeStatusDesc) {
        this.mTradeStatusDesc = mTradeStatusDesc;
    }

    /**
     * Unlike every other accessor in this class, this pair drops the m prefix, so it is
     * getTradeStatusDescValue, not getmTradeStatusDescValue.
     */
    public String getTradeStatusDescValue() {
        return mTradeStatusDescValue;
    }

    public void setTradeStatusDescValue(String mTradeStatusDescValue) {
        this.mTradeStatusDescValue = mTradeStatusDescValue;
    }

    public String getmTradeDirection() {
        return mTradeDirection;
    }

    public void setmTradeDirection(String mTradeDirection) {
        this.mTradeDirection = mTradeDirection;
    }

    public String getmFdyy() {
        return mFdyy;
    }

    public void setmFdyy(String mFdyy) {
        this.mFdyy = mFdyy;
    }
}
