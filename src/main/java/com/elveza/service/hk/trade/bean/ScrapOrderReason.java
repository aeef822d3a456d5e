/*
 * Holds one record as String fields that Gson fills from the JSON keys named in each
 * @SerializedName, with setters and getters that copy values in and out unchanged. Nothing is
 * parsed or validated, keys missing from the payload leave fields null, and unknown keys are
 * ignored. The class does not implement Serializable.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

public class ScrapOrderReason {

    @SerializedName("Cjjg")
    private String mCjjg;
    @SerializedName("Cjsl")
    private String mCjsl;
    @SerializedName("Cwts")
    private String mCwts;
    @SerializedName("Cwxh")
    private String mCwxh;
    /**
     * Hblx is a single plain field here; unlike Position, this class has no Hblx_key/Hblx_value
     * pair, so Gson drops such keys if a payload sends them.
     */
    @SerializedName("Hblx")
    private String mHblx;
    /**
     * Named Jysc without the m prefix; setJysc can assign it without this. because its parameter
     * is the lower-case jysc, which does not shadow the field.
     */
    @SerializedName("Jysc")
    private String Jysc;
    @SerializedName("Mmsm")
    private String mMmsm;
    @SerializedName("Wtbh")
    private String mWtbh;
    /**
     * The key is the literal string 委托方式 rather than an ASCII code like its neighbours, so only a
     * JSON member with exactly that name fills mWtfs.
     */
    @SerializedName("委托方式")
    private String mWtfs;
    @SerializedName("Wtlx")
    private String mWtlx;
    @SerializedName("Wtrq")
    private String mWtrq;
    @SerializedName("Wtsj")
    private String mWtsj;
    @SerializedName("Wtzt")
    private String mWtzt;
    @SerializedName("Zqdm")
    private String mZqdm;
    @SerializedName("Zqmc")
    private String mZqmc;

    public void setCjjg(String mCjjg) {
        this.mCjjg = mCjjg;
    }

    public String getCjjg() {
        return mCjjg;
    }

    public void setCjsl(String mCjsl) {
        this.mCjsl = mCjsl;
    }

    public String getCjsl() {
        return mCjsl;
    }

    public void setCwts(String mCwts) {
        this.mCwts = mCwts;
    }

    public String getCwts() {
        return mCwts;
    }

    public void setCwxh(String mCwxh) {
        this.mCwxh = mCwxh;
    }

    public String getCwxh() {
        return mCwxh;
    }

    public void setHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public String getHblx() {
        return mHblx;
    }

    public void setJysc(String jysc) {
        Jysc = jysc;
    }

    public String getJysc() {
        return Jysc;
    }

    public void setMmsm(String mMmsm) {
        this.mMmsm = mMmsm;
    }

    public String getMmsm() {
        return mMmsm;
    }

    public void setWtbh(String mWtbh) {
        this.mWtbh = mWtbh;
    }

    public String getWtbh() {
        return mWtbh;
    }

    public void setWtfs(String mWtfs) {
        this.mWtfs = mWtfs;
    }

    public String getWtfs() {
        return mWtfs;
    }

    public void setWtlx(String mWtlx) {
        this.mWtlx = mWtlx;
    }

    public String getWtlx() {
        return mWtlx;
    }

    public void setWtrq(String mWtrq) {
        this.mWtrq = mWtrq;
    }

    public String getWtrq() {
        return mWtrq;
    }

    public void setWtsj(String mWtsj) {
        this.mWtsj = mWtsj;
    }

    public String getWtsj() {
        return mWtsj;
    }

    public void setWtzt(String mWtzt) {
        this.mWtzt = mWtzt;
    }

    public String getWtzt() {
        return mWtzt;
    }

    public void setZqdm(String mZqdm) {
        this.mZqdm = mZqdm;
    }

    public String getZqdm() {
        return mZqdm;
    }

    public void setZqmc(String mZqmc) {
        this.mZqmc = mZqmc;
    }

    public String getZqmc() {
        return mZqmc;
    }
}
