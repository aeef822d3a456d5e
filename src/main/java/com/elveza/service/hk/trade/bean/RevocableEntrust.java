/*
 * Adds further String fields to CommonEntrust, each filled by Gson from the JSON key named in its
 * @SerializedName, with accessors that pass values through unchanged. Three attributes come in two
 * forms: a deprecated single field (Scdm, Wtsx, Mmfx) and a non-deprecated pair mapped from the
 * same name with _key and _value suffixes. The forms are stored in separate fields and no code
 * here copies one into the other, so readers must pick the form the payload actually sends.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class RevocableEntrust extends CommonEntrust{

    /**
     * 交易市场
     */
    @SerializedName("Scdm")
    @Deprecated
    private String mScdm;
    /**
     * Read-only to other classes: Gson sets it by reflection and getmPqph exposes it, but no
     * method here writes it.
     */
    @SerializedName("Pqph")
    private String mPqph;
    /**
     * 证券账号
     */
    @SerializedName("zqzh")
    private String mZqzh;
    /**
     * 委托价格
     */
    @SerializedName("Wtjg")
    private String mWtjg;
    /**
     * 委托数量
     */
    @SerializedName("Wtsl")
    private String mWtsl;
    /**
     * 委托时间
     */
    @SerializedName("WtsjFt")
    private String mWtsjFt;
    /**
     * 委托属性
     */
    @SerializedName("Wtsx")
    @Deprecated
    private String mWtsx;
    /**
     * The Wtsx_key/Wtsx_value pair is read independently of the deprecated mWtsx above, so any of
     * the three can be null while the others are set.
     */
    @SerializedName("Wtsx_key")
    private String mWtsxKey;
    @SerializedName("Wtsx_value")
    private String mWtsxValue;
    /**
     * 市场代码
     */
    @SerializedName("Scdm_key")
    private String mScdmKey;
    @SerializedName("Scdm_value")
    private String mScdmValue;
    @SerializedName("Mmfx")
    @Deprecated
    private String mMmfx;

    @SerializedName("Mmfx_key")
    private String mMmfxKey;
    @SerializedName("Mmfx_value")
    private String mMmfxValue;

    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    /**
     * Maps the same Dwc key as Position.mDwc; the capital W only changes the Java accessor names
     * getmDWc and setmDWc, not the key Gson matches.
     */
    @SerializedName("Dwc")
    private String mDWc;

    @SerializedName("Jyjdbs")
    private String mJyjdbs;

    @SerializedName("Zts")
    private String mZts;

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

    public String getmDWc() {
        return mDWc;
    }

    public void setmDWc(String mDWc) {
        this.mDWc = mDWc;
    }

    /**
     * Returns the value Gson took from the lowercase key zqzh; key matching is case-sensitive, so
     * a payload sending Zqzh leaves this null.
     */
    public String getmZqzh() {
        return mZqzh;
    }

    public void setmZqzh(String mZqzh) {
        this.mZqzh = mZqzh;
    }

    public String getmWtjg() {
        return mWtjg;
    }

    public void setmWtjg(String mWtjg) {
        this.mWtjg = mWtjg;
    }

    public String getmWtsl() {
        return mWtsl;
    }

    public void setmWtsl(String mWtsl) {
        this.mWtsl = mWtsl;
    }

    /**
     * Returns only the legacy Scdm string; values sent under Scdm_key or Scdm_value land in
     * mScdmKey and mScdmValue and are read through getScdmKey and getScdmValue instead.
     */
    @Deprecated
    public String getmScdm() {
        return mScdm;
    }

    @Deprecated
    public void setmScdm(String mScdm) {
        this.mScdm = mScdm;
    }

    public String getScdmKey() {
        return mScdmKey;
    }

    public void setScdmKey(String mScdmKey) {
        this.mScdmKey = mScdmKey;
    }

    public String getScdmValue() {
        return mScdmValue;
    }

    public void setScdmValue(String mScdmValue) {
        this.mScdmValue = mScdmValue;
    }

    @Deprecated
    public String getmWtsx() {
        return mWtsx;
    }

    @Deprecated
    public void setmWtsx(String mWtsx) {
        this.mWtsx = mWtsx;
    }

    public String getWtsxKey() {
        return mWtsxKey;
    }

    public void setWtsxKey(String mWtsxKey) {
        this.mWtsxKey = mWtsxKey;
    }

    public String getWtsxValue() {
        return mWtsxValue;
    }

    public void setWtsxValue(String mWtsxValue) {
        this.mWtsxValue = mWtsxValue;
    }

    @Deprecated
    public String getmMmfx() {
        return mMmfx;
    }

    @Deprecated
    public void setmMmfx(String mMmfx) {
        this.mMmfx = mMmfx;
    }

    public void setMmfxKey(String mMmfxKey) {
        this.mMmfxKey = mMmfxKey;
    }

    public String getMmfxKey() {
        return mMmfxKey;
    }

    public void setMmfxValue(String mMmfxValue) {
        this.mMmfxValue = mMmfxValue;
    }

    public String getMmfxValue() {
        return mMmfxValue;
    }

    public String getmWtsjFt() {
        return mWtsjFt;
    }

    public void setmWtsjFt(String mWtsjFt) {
        this.mWtsjFt = mWtsjFt;
    }

    public String getmZts() {
        return mZts;
    }

    public void setmZts(String mZts) {
        this.mZts = mZts;
    }

    public String getmPqph() {
        return mPqph;
    }
}
