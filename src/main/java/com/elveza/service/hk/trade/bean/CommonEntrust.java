/*
 * Base for entrust records, with protected fields visible to subclasses and to this package. mIssj
 * is private, so it is reachable only through getIssj and setIssj. Several values come in three
 * forms: a deprecated raw field, plus _key and _value variants filled from separate JSON keys.
 * Gson sets each of these independently, so the three need not agree, and a response may carry
 * only some of them. All values stay as Strings; nothing here parses dates, times, quantities or
 * prices.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 所有委托，当前委托，历史委托 基类
 * 
 */

public class CommonEntrust {

    // 委托日期
    @SerializedName("Wtrq")
    protected String mWtrq;

    // 委托时间
    @SerializedName("Wtsj")
    protected String mWtsj;

    // 证券代码
    @SerializedName("Zqdm")
    protected String mZqdm;

    // 证券名称
    @SerializedName("Zqmc")
    protected String mZqmc;

    // 买卖说明
    @Deprecated
    @SerializedName("Mmsm")
    protected String mMmsm;
    // 买卖说明对应的key
    @SerializedName("Mmsm_key")
    protected String mMmsmKey;
    // 买卖说明对应的描述
    @SerializedName("Mmsm_value")
    protected String mMmsmValue;

    // 委托状态
    @Deprecated
    @SerializedName("Wtzt")
    protected String mWtzt;
    // 委托状态对应的key
    @SerializedName("Wtzt_key")
    protected String mWtztKey;
    // 委托状态对应的描述
    @SerializedName("Wtzt_value")
    protected String mWtztValue;

    // 已成交数量
    @SerializedName("Cjsl")
    protected String mCjsl;

    // 已成均价
    @SerializedName("Cjjg")
    protected String mCjjg;

    // 交易市场
    @Deprecated
    @SerializedName("Jysc")
    protected String mJysc;

    /**
     * Together with mJyscValue, this replaces the deprecated mJysc; each is filled from its own
     * suffixed key.
     */
    @SerializedName("Jysc_key")
    protected String mJyscKey;

    @SerializedName("Jysc_value")
    protected String mJyscValue;

    // 委托编号
    @SerializedName("Wtbh")
    protected String mWtbh;

    // 港/深/沪通标志
    @SerializedName("Hblx")
    @Deprecated
    protected String mHblx;

    /**
     * Together with mHblxValue, this replaces the deprecated mHblx, mapped from Hblx_key and
     * Hblx_value.
     */
    @SerializedName("Hblx_key")
    protected String mHblxKey;

    @SerializedName("Hblx_value")
    protected String mHblxValue;

    // 委托日期时间
    @SerializedName("Issj")
    private String mIssj;

    public String getmWtrq() {
        return mWtrq;
    }

    public void setmWtrq(String mWtrq) {
        this.mWtrq = mWtrq;
    }

    public String getmWtsj() {
        return mWtsj;
    }

    public void setmWtsj(String mWtsj) {
        this.mWtsj = mWtsj;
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

    /**
     * The deprecated accessors touch only mMmsm; they neither fall back to nor update mMmsmKey or
     * mMmsmValue.
     */
    @Deprecated
    public String getmMmsm() {
        return mMmsm;
    }

    @Deprecated
    public void setmMmsm(String mMmsm) {
        this.mMmsm = mMmsm;
    }

    /**
     * Accessors for the _key and _value fields drop the m prefix, while the older fields keep
     * their getm and setm names.
     */
    public void setMmsmKey(String mmsmKey) {
        mMmsmKey = mmsmKey;
    }

    public String getMmsmKey() {
        return mMmsmKey;
    }

    public void setMmsmValue(String mmsmValue) {
        mMmsmValue = mmsmValue;
    }

    public String getMmsmValue() {
        return mMmsmValue;
    }

    /**
     * Reads only the raw Wtzt value; code that has moved to getWtztKey or getWtztValue sees
     * nothing written through this pair.
     */
    @Deprecated
    public String getmWtzt() {
        return mWtzt;
    }

    @Deprecated
    public void setmWtzt(String mWtzt) {
        this.mWtzt = mWtzt;
    }

    public void setWtztKey(String wtztKey) {
        mWtztKey = wtztKey;
    }

    public String getWtztKey() {
        return mWtztKey;
    }

    public void setWtztValue(String wtztValue) {
        mWtztValue = wtztValue;
    }

    public String getWtztValue() {
        return mWtztValue;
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

    /**
     * As with the other deprecated pairs, setting mJysc here leaves mJyscKey and mJyscValue
     * unchanged.
     */
    @Deprecated
    public String getmJysc() {
        return mJysc;
    }

    @Deprecated
    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
    }

    public void setJyscKey(String jyscKey) {
        mJyscKey = jyscKey;
    }

    public String getJyscKey() {
        return mJyscKey;
    }

    public void setJyscValue(String jyscValue) {
        mJyscValue = jyscValue;
    }

    public String getJyscValue() {
        return mJyscValue;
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

    public void setHblxKey(String hblxKey) {
        mHblxKey = hblxKey;
    }

    public String getHblxKey() {
        return mHblxKey;
    }

    public void setHblxValue(String hblxValue) {
        mHblxValue = hblxValue;
    }

    public String getHblxValue() {
        return mHblxValue;
    }

    /**
     * mIssj is private rather than protected, so subclasses must go through these accessors
     * instead of reading the field.
     */
    public String getIssj() {
        return mIssj;
    }

    public void setIssj(String issj) {
        this.mIssj = issj;
    }


}
