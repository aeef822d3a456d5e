/*
 * Adds order-specific fields on top of CommonEntrust for one row of a day's orders, each filled by
 * Gson from the JSON key named in its @SerializedName. All values are Strings and stay null when
 * their key is missing. The deprecated Wtsx field and the Wtsx_key and Wtsx_value pair decode
 * independently, and this class never keeps them in step.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 港股某天委托实体类
 */
public class DailyEntrust extends CommonEntrust {
    @SerializedName("Wtsl")
    private String mWtsl;               // 委托数量

    @SerializedName("Wtsx")
    @Deprecated
    private String mWtsx;               // 委托属性  废弃字段兼容

    @SerializedName("Wtsx_key")
    private String mWtsxKey;            // 委托属性

    @SerializedName("Wtsx_value")
    private String mWtsxValue;          // 委托属性

    @SerializedName("Wtjg")
    private String mWtjg;               // 委托价格

    /**
     * Compare it as text, for example "1".equals(getmSfkgcd()). That check gives false for null,
     * so an absent key reads the same as "0".
     */
    @SerializedName("Sfkgcd")
    private String mSfkgcd;             // 是否可以撤单  1：可撤单 0：不可撤单

    @SerializedName("WtsjFt")
    private String mWtsjFt;

    /**
     * Unlike its neighbours this field has no m prefix, and its accessors are getDwc and setDwc.
     */
    @SerializedName("Dwc")
    private String dwc;                 // 单位

    @SerializedName("Jyjdbs")
    private String mJyjdbs;             // 交易接点标识  1:港股通南向委托

    @SerializedName("Zqjtmc")
    private String mZqjtmc;             // 证券集体名称

    @SerializedName("Scdm")
    private String mScdm;

    /**
     * It has a getter but no setter, so within this class only Gson deserialization assigns it.
     */
    @SerializedName("Pqph")
    private String mPqph;               // 配票的竞价代号

    /**
     * The accessors for this field drop the m prefix and are named getXsfdyx and setXsfdyx.
     */
    @SerializedName("Xsfdyx")
    private String mXsfdyx;

    public String getmWtsl() {
        return mWtsl;
    }

    public void setmWtsl(String mWtsl) {
        this.mWtsl = mWtsl;
    }

    @Deprecated
    public String getmWtsx() {
        return mWtsx;
    }

    @Deprecated
    public void setmWtsx(String mWtsx) {
        this.mWtsx = mWtsx;
    }

    public void setWtsxKey(String keyId) {
        this.mWtsxKey = keyId;
    }

    public String getWtsxKey() {
        return mWtsxKey;
    }

    public void setWtsxValue(String keyValue) {
        this.mWtsxValue = keyValue;
    }

    public String getWtsxValue() {
        return mWtsxValue;
    }

    public String getmWtjg() {
        return mWtjg;
    }

    public void setmWtjg(String mWtjg) {
        this.mWtjg = mWtjg;
    }

    public String getmSfkgcd() {
        return mSfkgcd;
    }

    public void setmSfkgcd(String mSfkgcd) {
        this.mSfkgcd = mSfkgcd;
    }

    public String getmWtsjFt() {
        return mWtsjFt;
    }

    public void setmWtsjFt(String mWtsjFt) {
        this.mWtsjFt = mWtsjFt;
    }

    public String getDwc() {
        return dwc;
    }

    public void setDwc(String dwc) {
        this.dwc = dwc;
    }

    public String getmJyjdbs() {
        return mJyjdbs;
    }

    public void setmJyjdbs(String mJyjdbs) {
        this.mJyjdbs = mJyjdbs;
    }

    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    public String getmScdm() {
        return mScdm;
    }

    public void setmScdm(String mScdm) {
        this.mScdm = mScdm;
    }

    public String getmPqph() {
        return mPqph;
    }

    public String getXsfdyx() {
        return mXsfdyx;
    }

    public void setXsfdyx(String xsfdyx) {
        mXsfdyx = xsfdyx;
    }
}
