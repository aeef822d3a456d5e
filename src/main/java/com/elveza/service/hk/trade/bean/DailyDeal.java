/*
 * Holds one deal row as Gson decodes it from JSON, with each annotated field bound to the key
 * named in its @SerializedName. Every value stays a String, including quantity, price and amount,
 * so callers must parse before doing arithmetic. Any key missing from the response leaves its
 * field null. Four items (Mmsm, Cjzt, Hblx, Jysc) keep a deprecated single field next to a key and
 * value pair, and nothing in the class copies between the two forms, so a reader has to use
 * whichever form the server actually sends.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 港股当日成交信息
 *
 */
public class DailyDeal {

    @SerializedName("Zqdm")
    private String mZqdm;                   // 证券代码

    @SerializedName("Zqmc")
    private String mZqmc;                   // 证券名称

    /**
     * Kept so that older responses still decode. It is read through the deprecated accessors and
     * is never filled from Mmsm_key or Mmsm_value.
     */
    @SerializedName("Mmsm")
    @Deprecated
    private String mMmsm;                   // 买卖说明  废弃字段兼容

    /**
     * Mmsm_key and Mmsm_value come from two separate JSON keys and are stored independently, so a
     * response that sends only one leaves the other null.
     */
    @SerializedName("Mmsm_key")
    private String mMmsmKey;                // 买卖说明
    @SerializedName("Mmsm_value")
    private String mMmsmValue;              // 买卖说明

    @SerializedName("Cjsj")
    private String mCjsj;                   // 成交时间

    /**
     * Quantity, price and amount are stored as the text that arrived. Parse them into a numeric
     * type before computing, and expect null when the key was absent.
     */
    @SerializedName("Cjsl")
    private String mCjsl;                   // 成交数量

    @SerializedName("Cjjg")
    private String mCjjg;                   // 成交价格

    @SerializedName("Cjbh")
    private String mCjbh;                   // 成交编号

    /**
     * Like mMmsm, this is a legacy single field that sits beside Cjzt_key and Cjzt_value with no
     * link between them.
     */
    @SerializedName("Cjzt")
    @Deprecated
    private String mCjzt;                   // 成交状态 废弃字段兼容

    @SerializedName("Cjzt_key")
    private String mCjztKey;                // 成交状态

    @SerializedName("Cjzt_value")
    private String mCjztValue;              // 成交状态

    @SerializedName("Cjje")
    private String mCjje;                   // 成交金额

    @SerializedName("Wtbh")
    private String mWtbh;                   // 委托编号

    @SerializedName("Hblx")
    @Deprecated
    private String mHblx;                   // 货币类型 废弃字段兼容

    /**
     * These two fields are protected while their neighbours are private, so a subclass can read or
     * write them directly without going through the accessors.
     */
    @SerializedName("Hblx_key")
    protected String mHblxKey;              // 货币类型

    @SerializedName("Hblx_value")
    protected String mHblxValue;            // 货币类型

    @SerializedName("Dwc")
    private String mDwc;                    // 单位

    @SerializedName("Wtrq")
    private String mWtrq;                   // 委托日期

    @SerializedName("Cjrq")
    private String mCjrq;                   // 成交日期

    @SerializedName("Jysc")
    @Deprecated
    private String mJysc;                   // 交易市场 废弃字段兼容

    @SerializedName("Jysc_key")
    private String mJyscKey;                // 交易市场
    @SerializedName("Jysc_value")
    private String mJyscValue;              // 交易市场

    /**
     * Zqjtmc has no comment, but it decodes like the other fields and is reached through
     * getmZqjtmc and setmZqjtmc.
     */
    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    /**
     * Accessors for single fields keep the m prefix in their names (getmZqjtmc), while accessors
     * for key and value pairs drop it (getJyscKey). Keep that split when adding members so callers
     * can predict the names.
     */
    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    @Deprecated
    public String getmJysc() { return mJysc; }

    @Deprecated
    public void setmJysc(String mJysc) { this.mJysc = mJysc; }

    /**
     * setJyscKey and setJyscValue only assign their own field. They leave the deprecated mJysc
     * untouched, so code that still calls getmJysc sees whatever Gson stored there.
     */
    public void setJyscKey(String keyId) {
        this.mJyscKey = keyId;
    }

    public String getJyscKey() {
        return mJyscKey;
    }

    public void setJyscValue(String keyValue) {
        this.mJyscValue = keyValue;
    }

    public String getJyscValue() {
        return mJyscValue;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    @Deprecated
    public String getmMmsm() {
        return mMmsm;
    }

    @Deprecated
    public void setmMmsm(String mMmsm) {
        this.mMmsm = mMmsm;
    }

    public String getMmsmKey() {
        return mMmsmKey;
    }

    public void setMmsmKey(String keyId) {
        mMmsmKey = keyId;
    }

    public String getMmsmValue() {
        return mMmsmValue;
    }

    public void setMmsmValue(String keyValue) {
        mMmsmValue = keyValue;
    }


    public String getmCjsj() {
        return mCjsj;
    }

    public void setmCjsj(String mCjsj) {
        this.mCjsj = mCjsj;
    }

    public String getmCjsl() {
        return mCjsl;
    }

    public void setmCjsl(String mCjsl) {
        this.mCjsl = mCjsl;
    }

    public String getmCjjg() {
        return mCjjg;
    }

    public void setmCjjg(String mCjjg) {
        this.mCjjg = mCjjg;
    }

    public String getmCjbh() {
        return mCjbh;
    }

    public void setmCjbh(String mCjbh) {
        this.mCjbh = mCjbh;
    }

    @Deprecated
    public String getmCjzt() {
        return mCjzt;
    }

    @Deprecated
    public void setmCjzt(String mCjzt) {
        this.mCjzt = mCjzt;
    }

    /**
     * The Cjzt pair setters likewise write only mCjztKey or mCjztValue and never update mCjzt.
     */
    public void setCjztKey(String keyId) { mCjztKey = keyId; }

    public String getCjztKey() { return mCjztKey; }

    public void setCjztValue(String keyValue) { this.mCjztValue = keyValue; }

    public String getCjztValue() { return mCjztValue; }

    public String getmCjje() {
        return mCjje;
    }

    public void setmCjje(String mCjje) {
        this.mCjje = mCjje;
    }

    public String getmWtbh() {
        return mWtbh;
    }

    public void setmWtbh(String mWtbh) {
        this.mWtbh = mWtbh;
    }

    @Deprecated
    public String getmHblx() {
        return mHblx;
    }

    @Deprecated
    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    /**
     * The currency pair setters write the protected fields only. Dwc is a separate field and is
     * not derived from them.
     */
    public void setHblxKey(String keyId) {
        this.mHblxKey = keyId;
    }

    public String getHblxKey() {
        return mHblxKey;
    }

    public void setHblxValue(String keyValue) { this.mHblxValue = keyValue; }

    public String getHblxValue() {
        return mHblxValue;
    }


    public String getmDwc() {
        return mDwc;
    }

    public void setmDwc(String mDwc) {
        this.mDwc = mDwc;
    }

    /**
     * Wtrq and Cjrq are kept as plain strings with no format check, so any date comparison or
     * sorting has to parse them in the caller.
     */
    public String getmWtrq() {
        return mWtrq;
    }

    public void setmWtrq(String mWtrq) {
        this.mWtrq = mWtrq;
    }

    public String getmCjrq() {
        return mCjrq;
    }

    public void setmCjrq(String mCjrq) {
        this.mCjrq = mCjrq;
    }
}
