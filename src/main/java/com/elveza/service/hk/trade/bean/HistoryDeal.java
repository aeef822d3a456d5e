/*
 * Models one past deal row decoded by Gson, with every field bound to the JSON key in its
 * @SerializedName and kept as a String. Compared with DailyDeal, Cjzt and Jysc here are plain
 * fields that are not deprecated. Mmfx and Hblx keep a deprecated single form next to key and
 * value pairs, and Scdm and Wtfs exist only as key and value pairs. No setter copies between a
 * deprecated field and its pair, so each field holds just what the JSON sent.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class HistoryDeal {

    @SerializedName("Zqdm")
    private String mZqdm;               // 证券代码

    @SerializedName("Zqmc")
    private String mZqmc;               // 证券名称

    /**
     * Still decoded despite being deprecated. getmMmfx returns only this field and never falls
     * back to Mmfx_key or Mmfx_value.
     */
    @SerializedName("Mmfx")
    @Deprecated
    private String mMmfx;               // 买卖方向 废弃字段兼容

    /**
     * The key and value halves come from separate JSON keys, so one can be null while the other is
     * set.
     */
    @SerializedName("Mmfx_key")
    private String mMmfxKey;            // 买卖方向
    @SerializedName("Mmfx_value")
    private String mMmfxValue;          // 买卖方向

    @SerializedName("Cjsj")
    private String mCjsj;               // 成交时间

    /**
     * Quantity, price and amount arrive as text and need parsing before any arithmetic. A missing
     * key gives null rather than zero.
     */
    @SerializedName("Cjsl")
    private String mCjsl;               // 成交数量

    @SerializedName("Cjjg")
    private String mCjjg;               // 成交价格

    @SerializedName("Cjbh")
    private String mCjbh;               // 成交编号

    /**
     * Here Cjzt is a single plain field with no key and value split, unlike in DailyDeal.
     */
    @SerializedName("Cjzt")
    private String mCjzt;               // 成交状态

    @SerializedName("Cjje")
    private String mCjje;               // 成交金额

    @SerializedName("Wtbh")
    private String mWtbh;               // 委托编号

    @SerializedName("Hblx")
    @Deprecated
    private String mHblx;               // 货币类型 废弃字段兼容

    /**
     * These are protected, so subclasses can reach them without the accessors, while every other
     * field in the class is private.
     */
    @SerializedName("Hblx_key")
    protected String mHblxKey;          // 货币类型
    @SerializedName("Hblx_value")
    protected String mHblxValue;        // 货币类型

    @SerializedName("Dwc")
    private String mDwc;                // 单位

    @SerializedName("Wtrq")
    private String mWtrq;               // 委托日期

    @SerializedName("Cjrq")
    private String mCjrq;               // 成交日期

    /**
     * Jysc carries no deprecation here and has no key or value companions.
     */
    @SerializedName("Jysc")
    private String mJysc;

    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    /**
     * Scdm and Wtfs have no single-field form. Read them through getScdmKey, getScdmValue,
     * getWtfsKey and getWtfsValue.
     */
    @SerializedName("Scdm_key")
    private String mScdmKey;

    @SerializedName("Scdm_value")
    private String mScdmValue;

    @SerializedName("Wtfs_key")
    private String mWtfsKey;

    @SerializedName("Wtfs_value")
    private String mWtfsValue;

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    public String getmJysc() {
        return mJysc;
    }

    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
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
    public String getmMmfx() {
        return mMmfx;
    }

    @Deprecated
    public void setmMmfx(String mMmfx) {
        this.mMmfx = mMmfx;
    }

    public void setMmfxKey(String keyId) {
        this.mMmfxKey = keyId;
    }

    public String getMmfxKey() {
        return mMmfxKey;
    }

    public void setMmfxValue(String keyValue) {
        this.mMmfxValue = keyValue;
    }

    public String getMmfxValue() {
        return mMmfxValue;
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

    public String getmCjzt() {
        return mCjzt;
    }

    public void setmCjzt(String mCjzt) {
        this.mCjzt = mCjzt;
    }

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

    /**
     * Returns only the deprecated single currency field. The key and value form is read through
     * getHblxKey and getHblxValue.
     */
    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public void setHblxKey(String keyId) {
        this.mHblxKey = keyId;
    }

    public String getHblxKey() {
        return mHblxKey;
    }

    public void setHblxValue(String keyValue) {
        this.mHblxValue = keyValue;
    }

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
     * Wtrq and Cjrq are stored as sent with no date parsing, so any ordering or range check
     * happens in the caller.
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

    /**
     * Each pair setter assigns only the one field it names and leaves its partner as it was.
     */
    public void setWtfsKey(String keyId) {
        this.mWtfsKey = keyId;
    }

    public String getWtfsKey() {
        return mWtfsKey;
    }

    public void setWtfsValue(String keyValue) {
        this.mWtfsValue = keyValue;
    }

    public String getWtfsValue() {
        return mWtfsValue;
    }

    public void setScdmKey(String keyId) {
        this.mScdmKey = keyId;
    }

    public String getScdmKey() {
        return mScdmKey;
    }

    public void setScdmValue(String keyValue) {
        this.mScdmValue = keyValue;
    }

    public String getScdmValue() {
        return mScdmValue;
    }
}
