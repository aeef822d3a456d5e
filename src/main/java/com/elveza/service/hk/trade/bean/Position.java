/*
 * Holds one record as a flat set of String fields that Gson fills by reflection from a JSON
 * object. Gson matches each field to the key named in its @SerializedName, not to the Java field
 * name. Values are stored exactly as received, so callers must parse any numbers themselves, and
 * any key missing from the payload leaves its field null. The getters and setters pass values
 * straight through without conversion or checks, and Gson bypasses them entirely. toString gathers
 * the current field values into one string for logging.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Implements Serializable so instances can go through Java object serialization, and every field
 * is a String, which is itself serializable. No serialVersionUID is declared, so Java computes one
 * from the class's members. Adding, removing or retyping a field therefore changes it, and objects
 * serialized under the old shape fail to deserialize.
 */
public class Position implements Serializable{

    /**
     * 交易市场
     */
    @Deprecated
    @SerializedName("Jysc")
    private String mJysc;
    /**
     * 证券代码
     */
    @SerializedName("Zqdm")
    private String mZqdm;
    /**
     * 证券名称
     */
    @SerializedName("Zqmc")
    private String mZqmc;
    /**
     * 证券数量
     */
    @SerializedName("Zqsl")
    private String mZqsl;
    /**
     * 可用数量
     */
    @SerializedName("Kysl")
    private String mKysl;
    /**
     * 冻结数量
     */
    @SerializedName("Djsl")
    private String mDjsl;
    @Deprecated
    @SerializedName("Hblx")
    private String mHblx;
    /**
     * 成本价格
     */
    @SerializedName("Cbjg")
    private String mCbjg;
    /**
     * 盈亏比例
     */
    @SerializedName("Ykbl")
    private String mYkbl;
    /**
     * 累计盈亏
     */
    @SerializedName("Ljyk")
    private String mLjyk;
    /**
     * 最新市值
     */
    @SerializedName("Zxsz")
    private String mZxsz;
    /**
     * 最新价格
     */
    @SerializedName("Zxjg")
    private String mZxjg;
    @SerializedName("Sgsl")
    private String mSgsl;
    /**
     * 仓位比例
     */
    @SerializedName("Cwbl")
    private String mCwbl;
    @SerializedName("Zccsl")
    private String mZccsl;
    @SerializedName("Dwc")
    private String mDwc;
    /**
     * 股东帐号
     */
    @SerializedName("Gdzh")
    private String mGdzh;
    /**
     * 资金账号
     */
    @SerializedName("Gtzjzh")
    private String mGtzjzh;
    /**
     * 资金账号
     */
    @SerializedName("Zjzh")
    private String mZjzh;
    /**
     * 成本价
     */
    @SerializedName("Cbj")
    private String mCbj;
    /**
     * Whmcsl, Whmrsl, Hbmrsl and Hbmcsl are four separate keys. Gson matches key names exactly and
     * case-sensitively, so a payload spelling one of them differently (say whmcsl) leaves the
     * field null without any error.
     */
    @SerializedName("Whmcsl")
    private String mWhmcsl;
    @SerializedName("Whmrsl")
    private String mWhmrsl;
    @SerializedName("Hbmrsl")
    private String mHbmrsl;
    @SerializedName("Hbmcsl")
    private String mHbmcsl;
    @SerializedName("Gsbz")
    private String mGsbz;
    /**
     * 保证金金额
     */
    @SerializedName("Bzjje")
    private String mBzjje;
    /**
     * 保证金比例
     */
    @SerializedName("Bzjbl")
    private String mBzjbl;
    @SerializedName("Mrjj")
    private String mMrjj;
    @SerializedName("Zssj")
    private String mZssj;
    /**
     * 当日盈亏
     */
    @SerializedName("Dryk")
    private String mDryk;
    /**
     * 当日盈亏比例
     */
    @SerializedName("Drykbl")
    private String mDrykbl;

    /**
     * Protected, unlike the private fields above, so subclasses and other classes in this package
     * can write it directly without going through setJyscKey. Gson treats protected and private
     * fields the same when reading and writing JSON.
     */
    @SerializedName("Jysc_key")
    protected String mJyscKey;
    @SerializedName("Jysc_value")
    protected String mJyscValue;
    /**
     * Hblx_key and Hblx_value are filled independently, so a payload carrying only one of them
     * leaves the other null; check both before using them as a pair.
     */
    @SerializedName("Hblx_key")
    protected String mHblxKey;
    @SerializedName("Hblx_value")
    protected String mHblxValue;

    /**
     * Returns only the legacy Jysc string and never consults mJyscKey or mJyscValue, so it stays
     * null for a payload that sends the market solely as the key/value pair.
     */
    @Deprecated
    public String getmJysc() {
        return mJysc;
    }
    @Deprecated
    public void setmJysc(String mJysc) {
        this.mJysc = mJysc;
    }

    public void setJyscKey(String mJyscKey) {
        this.mJyscKey = mJyscKey;
    }

    public String getJyscKey() {
        return mJyscKey;
    }

    public void setJyscValue(String mJyscValue) {
        this.mJyscValue = mJyscValue;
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

    public String getmZqsl() {
        return mZqsl;
    }

    public void setmZqsl(String mZqsl) {
        this.mZqsl = mZqsl;
    }

    public String getmKysl() {
        return mKysl;
    }

    public void setmKysl(String mKysl) {
        this.mKysl = mKysl;
    }

    public String getmDjsl() {
        return mDjsl;
    }

    public void setmDjsl(String mDjsl) {
        this.mDjsl = mDjsl;
    }

    @Deprecated
    public String getmHblx() {
        return mHblx;
    }

    @Deprecated
    public void setmHblx(String mHblx) {
        this.mHblx = mHblx;
    }

    public void setHblxKey(String mHblxKey) {
        this.mHblxKey = mHblxKey;
    }

    public String getHblxKey() {
        return mHblxKey;
    }

    public void setHblxValue(String mHblxValue) {
        this.mHblxValue = mHblxValue;
    }

    public String getHblxValue() {
        return mHblxValue;
    }

    public String getmCbjg() {
        return mCbjg;
    }

    public void setmCbjg(String mCbjg) {
        this.mCbjg = mCbjg;
    }

    public String getmYkbl() {
        return mYkbl;
    }

    public void setmYkbl(String mYkbl) {
        this.mYkbl = mYkbl;
    }

    public String getmLjyk() {
        return mLjyk;
    }

    public void setmLjyk(String mLjyk) {
        this.mLjyk = mLjyk;
    }

    public String getmZxsz() {
        return mZxsz;
    }

    public void setmZxsz(String mZxsz) {
        this.mZxsz = mZxsz;
    }

    public String getmZxjg() {
        return mZxjg;
    }

    public void setmZxjg(String mZxjg) {
        this.mZxjg = mZxjg;
    }

    public String getmCwbl() {
        return mCwbl;
    }

    public void setmCwbl(String mCwbl) {
        this.mCwbl = mCwbl;
    }

    public String getmZccsl() {
        return mZccsl;
    }

    public void setmZccsl(String mZccsl) {
        this.mZccsl = mZccsl;
    }

    public String getmDwc() {
        return mDwc;
    }

    public void setmDwc(String mDwc) {
        this.mDwc = mDwc;
    }

    /**
     * Reads mZqjtmc, which is declared just below this accessor; Java lets methods refer to fields
     * declared anywhere in the class body, so the order has no effect.
     */
    public String getmZqjtmc() {
        return mZqjtmc;
    }

    public void setmZqjtmc(String mZqjtmc) {
        this.mZqjtmc = mZqjtmc;
    }

    @SerializedName("Zqjtmc")
    private String mZqjtmc;

    public String getmGdzh() {
        return mGdzh;
    }

    public void setmGdzh(String mGdzh) {
        this.mGdzh = mGdzh;
    }

    /**
     * mGtzjzh and mZjzh carry the same doc label but come from different keys (Gtzjzh, Zjzh). Each
     * is filled only when its own key is present, and neither falls back to the other.
     */
    public String getmGtzjzh() {
        return mGtzjzh;
    }

    public void setmGtzjzh(String mGtzjzh) {
        this.mGtzjzh = mGtzjzh;
    }

    public String getmZjzh() {
        return mZjzh;
    }

    public void setmZjzh(String mZjzh) {
        this.mZjzh = mZjzh;
    }

    /**
     * mCbj and mCbjg come from separate keys (Cbj, Cbjg); neither getter derives a value from the
     * other, so one may be null while the other is set.
     */
    public String getmCbj() {
        return mCbj;
    }

    public void setmCbj(String mCbj) {
        this.mCbj = mCbj;
    }

    public String getmWhmcsl() {
        return mWhmcsl;
    }

    public void setmWhmcsl(String mWhmcsl) {
        this.mWhmcsl = mWhmcsl;
    }

    public String getmWhmrsl() {
        return mWhmrsl;
    }

    public void setmWhmrsl(String mWhmrsl) {
        this.mWhmrsl = mWhmrsl;
    }

    public String getmHbmrsl() {
        return mHbmrsl;
    }

    public void setmHbmrsl(String mHbmrsl) {
        this.mHbmrsl = mHbmrsl;
    }

    public String getmHbmcsl() {
        return mHbmcsl;
    }

    public void setmHbmcsl(String mHbmcsl) {
        this.mHbmcsl = mHbmcsl;
    }

    public String getmGsbz() {
        return mGsbz;
    }

    public void setmGsbz(String mGsbz) {
        this.mGsbz = mGsbz;
    }

    public String getmBzjje() {
        return mBzjje;
    }

    public void setmBzjje(String mBzjje) {
        this.mBzjje = mBzjje;
    }

    public String getmBzjbl() {
        return mBzjbl;
    }

    public void setmBzjbl(String mBzjbl) {
        this.mBzjbl = mBzjbl;
    }

    public String getmMrjj() {
        return mMrjj;
    }

    public void setmMrjj(String mMrjj) {
        this.mMrjj = mMrjj;
    }

    public String getmZssj() {
        return mZssj;
    }

    public void setmZssj(String mZssj) {
        this.mZssj = mZssj;
    }

    public String getmDryk() {
        return mDryk;
    }

    public void setmDryk(String mDryk) {
        this.mDryk = mDryk;
    }

    public String getmDrykbl() {
        return mDrykbl;
    }

    public void setmDrykbl(String mDrykbl) {
        this.mDrykbl = mDrykbl;
    }

    public String getmSgsl() {
        return mSgsl;
    }

    public void setmSgsl(String mSgsl) {
        this.mSgsl = mSgsl;
    }

    /**
     * Builds a debug string by concatenation, so a null field appears as the text null instead of
     * throwing. The output starts with the legacy mJysc and mHblx values and ends with the Hblx
     * key/value pair; most values are wrapped in single quotes, while mHblxValue is appended bare.
     */
    @Override
    public String toString() {
        return "Position{" +
                "mJysc='" + mJysc + '\'' +
                ", mZqdm='" + mZqdm + '\'' +
                ", mZqmc='" + mZqmc + '\'' +
                ", mZqsl='" + mZqsl + '\'' +
                ", mKysl='" + mKysl + '\'' +
                ", mDjsl='" + mDjsl + '\'' +
                ", mHblx='" + mHblx + '\'' +
                ", mCbjg='" + mCbjg + '\'' +
                ", mYkbl='" + mYkbl + '\'' +
                ", mLjyk='" + mLjyk + '\'' +
                ", mZxsz='" + mZxsz + '\'' +
                ", mZxjg='" + mZxjg + '\'' +
                ", mSgsl='" + mSgsl + '\'' +
                ", mCwbl='" + mCwbl + '\'' +
                ", mZccsl='" + mZccsl + '\'' +
                ", mDwc='" + mDwc + '\'' +
                ", mZqjtmc='" + mZqjtmc + '\'' +
                ", mGdzh='" + mGdzh + '\'' +
                ", mGtzjzh='" + mGtzjzh + '\'' +
                ", mZjzh='" + mZjzh + '\'' +
                ", mCbj='" + mCbj + '\'' +
                ", mWhmcsl='" + mWhmcsl + '\'' +
                ", mWhmrsl='" + mWhmrsl + '\'' +
                ", mHbmrsl='" + mHbmrsl + '\'' +
                ", mHbmcsl='" + mHbmcsl + '\'' +
                ", mGsbz='" + mGsbz + '\'' +
                ", mBzjje='" + mBzjje + '\'' +
                ", mBzjbl='" + mBzjbl + '\'' +
                ", mMrjj='" + mMrjj + '\'' +
                ", mZssj='" + mZssj + '\'' +
                ", mDryk='" + mDryk + '\'' +
                ", mDrykbl='" + mDrykbl + '\'' +
                ", hblxKey='" + mHblxKey + '\'' +
                ", hblxValue=" + mHblxValue +
                '}';
    }
}
