/*
 * Holds one record of security attributes as String fields that Gson fills from the JSON keys
 * named in each @SerializedName. Accessors pass values through unchanged, so any numeric field
 * must be parsed by its caller, and a key absent from the payload leaves its field null. The class
 * does not implement Serializable.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class StockInfo {

    /**
     * 股票代码
     */
    @SerializedName("Zqdm")
    private String mZqdm;

    /**
     * 证券市场
     */
    @SerializedName("Zqsc")
    private String mZqsc;
    /**
     * 证券名称
     */
    @SerializedName("Zqmc")
    private String mZqmc;

    /**
     * Unlike Position and RevocableEntrust, this bean keeps Hblx as one plain non-deprecated field
     * with no _key/_value companion.
     */
    @SerializedName("Hblx")
    private String mHblx;

    @SerializedName("Mrdw")
    private String mMrdw;
    /**
     * 卖出单位
     */
    @SerializedName("Mcdw")
    private String mMcdw;
    /**
     * 最新成交
     */
    @SerializedName("Zxcj")
    private String mZxcj;
    @SerializedName("Cfdw")
    private String mCfdw;
    /**
     * Sxj and Xxj arrive as two independent strings; no range or number-format check is made on
     * them here.
     */
    @SerializedName("Sxj")
    private String mSxj;
    /**
     * 下限价
     */
    @SerializedName("Xxj")
    private String mXxj;

    @SerializedName("Djdm")
    private String mDjdm;

    @SerializedName("Zqzt")
    private String mZqzt;

    @SerializedName("Tgbz")
    private String mTgbz;
    @SerializedName("Xzdkmk")
    private String mXzdkmk;

    @SerializedName("Sfggq")
    private String mSfggq;

    @SerializedName("Jyjzr")
    private String mJyjzr;
    /**
     * Mgpz and Ggpz each have a companion field (Mgpzmc, Ggpzmc) mapped from its own key. The
     * pairs are not linked in code, so one can be set while its companion is null.
     */
    @SerializedName("Mgpz")
    private String mMgpz;

    @SerializedName("Ggpz")
    private String mGgpz;

    @SerializedName("Mgpzmc")
    private String mMgpzmc;

    @SerializedName("Ggpzmc")
    private String mGgpzmc;
    /**
     * Djgfz, Xzjylx and Jcdm drop the m prefix used elsewhere; their setters take a lower-case
     * parameter (djgfz, xzjylx, jcdm), so the bare assignment targets the field without this.
     */
    @SerializedName("Djgfz")
    private String Djgfz;

    /**
     * 限制交易类型
     */
    @SerializedName("Xzjylx")
    private String Xzjylx;
    @SerializedName("Jcdm")
    private String Jcdm;

    @SerializedName("Sfbrs")
    private String mSfbrs;

    @SerializedName("Sfap")
    private String mSfap;

    @SerializedName("Xy150")
    private String mXy150;

    /**
     * The accessors for Xy150, Sfap and Sfbrs come before the mJylb field declared below them;
     * Java resolves fields anywhere in the class body, so this order has no effect.
     */
    public String getmXy150() {
        return mXy150;
    }

    public void setmXy150(String mXy150) {
        this.mXy150 = mXy150;
    }

    public String getmSfap() {
        return mSfap;
    }

    public void setmSfap(String mSfap) {
        this.mSfap = mSfap;
    }

    public String getmSfbrs() {
        return mSfbrs;
    }

    public void setmSfbrs(String mSfbrs) {
        this.mSfbrs = mSfbrs;
    }

    /**
     * 交易类别
     */
    @SerializedName("Jylb")
    private String mJylb;

    public String getmJylb() {
        return mJylb;
    }

    public void setmJylb(String mJylb) {
        this.mJylb = mJylb;
    }

    public String getmZqdm() {
        return mZqdm;
    }

    public void setmZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getmZqsc() {
        return mZqsc;
    }

    public void setmZqsc(String mZqsc) {
        this.mZqsc = mZqsc;
    }

    public String getmZqmc() {
        return mZqmc;
    }

    public void setmZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    public String getmHblx() {
        return mHblx;
    }

    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getmMrdw() {
        return mMrdw;
    }

    public void setmMrdw(String mMrdw) {
        this.mMrdw = mMrdw;
    }

    public String getmMcdw() {
        return mMcdw;
    }

    public void setmMcdw(String mMcdw) {
        this.mMcdw = mMcdw;
    }

    public String getmZxcj() {
        return mZxcj;
    }

    public void setmZxcj(String mZxcj) {
        this.mZxcj = mZxcj;
    }

    public String getmCfdw() {
        return mCfdw;
    }

    public void setmCfdw(String mCfdw) {
        this.mCfdw = mCfdw;
    }

    public String getmSxj() {
        return mSxj;
    }

    public void setmSxj(String mSxj) {
        this.mSxj = mSxj;
    }

    public String getmXxj() {
        return mXxj;
    }

    public void setmXxj(String mXxj) {
        this.mXxj = mXxj;
    }

    public String getmDjdm() {
        return mDjdm;
    }

    public void setmDjdm(String mDjdm) {
        this.mDjdm = mDjdm;
    }

    public String getmZqzt() {
        return mZqzt;
    }

    public void setmZqzt(String mZqzt) {
        this.mZqzt = mZqzt;
    }

    public String getmTgbz() {
        return mTgbz;
    }

    public void setmTgbz(String mTgbz) {
        this.mTgbz = mTgbz;
    }

    public String getmXzdkmk() {
        return mXzdkmk;
    }

    public void setmXzdkmk(String mXzdkmk) {
        this.mXzdkmk = mXzdkmk;
    }

    public String getmSfggq() {
        return mSfggq;
    }

    public void setmSfggq(String mSfggq) {
        this.mSfggq = mSfggq;
    }

    public String getmJyjzr() {
        return mJyjzr;
    }

    public void setmJyjzr(String mJyjzr) {
        this.mJyjzr = mJyjzr;
    }

    public String getmMgpz() {
        return mMgpz;
    }

    public void setmMgpz(String mMgpz) {
        this.mMgpz = mMgpz;
    }

    public String getmGgpz() {
        return mGgpz;
    }

    public void setmGgpz(String mGgpz) {
        this.mGgpz = mGgpz;
    }

    public String getmMgpzmc() {
        return mMgpzmc;
    }

    public void setmMgpzmc(String mMgpzmc) {
        this.mMgpzmc = mMgpzmc;
    }

    public String getmGgpzmc() {
        return mGgpzmc;
    }

    public void setmGgpzmc(String mGgpzmc) {
        this.mGgpzmc = mGgpzmc;
    }

    /**
     * Accessor names follow the field names, so these lack the m (getDjgfz rather than getmDjgfz).
     * Renaming an accessor breaks its callers but leaves JSON mapping untouched.
     */
    public String getDjgfz() {
        return Djgfz;
    }

    public void setDjgfz(String djgfz) {
        Djgfz = djgfz;
    }

    public String getXzjylx() {
        return Xzjylx;
    }

    public void setXzjylx(String xzjylx) {
        Xzjylx = xzjylx;
    }

    public String getJcdm() {
        return Jcdm;
    }

    /**
     * Stores jcdm as given, including null or an empty string; nothing here normalises or
     * validates it.
     */
    public void setJcdm(String jcdm) {
        Jcdm = jcdm;
    }
}
