/*
 * Holds one customer record parsed by Gson from the key named in each annotation. Every value is a
 * String, and a missing key leaves its field null. Most fields have both a getter and a setter.
 * mNeSession and mSeatNo, however, have getters only, so after parsing, code outside the class can
 * read them but not assign them.
 */
package com.elveza.service.hk.trade.bean;

import com.google.gson.annotations.SerializedName;

/**
 * 客户信息
 *
 */

public class Customer {


    // 客户名
    @SerializedName("Khmc")
    private String mKhmc;

    // 客户号user_id
    @SerializedName("User_id")
    private String mUserId;

    /**
     * Date and Time are kept as two separate strings; nothing here combines or parses them.
     */
    @SerializedName("Date")
    private String mDate;

    @SerializedName("Time")
    private String mTime;

    /**
     * Syspm1 to Syspm3 and Syspm_ex are four independent keys, each with its own accessor pair;
     * nothing here relates one to another.
     */
    @SerializedName("Syspm1")
    private String mSyspm1;

    @SerializedName("Syspm2")
    private String mSyspm2;

    @SerializedName("Syspm3")
    private String mSyspm3;

    @SerializedName("Syspm_ex")
    private String mSyspmEx;

    // 版本号
    @SerializedName("Bbxx")
    private String mBbxx;

    // 是否需要验证码
    @SerializedName("Sfxyyzm")
    private String mSfxyyzm;

    @SerializedName("Clientip")
    private String mClientip;

    @SerializedName("Sfhqsshq")
    private String mSfhqsshq;

    @SerializedName("Ggkrz")
    private String mGgkrz;

    @SerializedName("Mgkrz")
    private String mMgkrz;

    @SerializedName("Agkrz")
    private String mAgkrz;

    /**
     * This uses the same JSON key as the public Agktzt field of AgtAccountStatus, but it is a
     * separate copy: setting one does not change the other.
     */
    @SerializedName("Agktzt")
    private String mAgktzt;

    @SerializedName("Device")
    private String mDevice;

    /**
     * There is no setter for this field. Gson writes it directly while parsing, and other code can
     * only read it through getmNeSession.
     */
    @SerializedName("NeSession")
    private String mNeSession;

    // 席位号
    @SerializedName("SeatNo")
    private String mSeatNo;

    public String getmNeSession() {
        return mNeSession;
    }

    public String getmDevice() {
        return mDevice;
    }

    public void setmDevice(String mDevice) {
        this.mDevice = mDevice;
    }

    public String getmGgkrz() {
        return mGgkrz;
    }

    public void setmGgkrz(String mGgkrz) {
        this.mGgkrz = mGgkrz;
    }

    public String getmMgkrz() {
        return mMgkrz;
    }

    public void setmMgkrz(String mMgkrz) {
        this.mMgkrz = mMgkrz;
    }

    public String getmAgkrz() {
        return mAgkrz;
    }

    public void setmAgkrz(String mAgkrz) {
        this.mAgkrz = mAgkrz;
    }

    public String getmAgktzt() {
        return mAgktzt;
    }

    public void setmAgktzt(String mAgktzt) {
        this.mAgktzt = mAgktzt;
    }

    public String getmKhmc() {
        return mKhmc;
    }

    public void setmKhmc(String mKhmc) {
        this.mKhmc = mKhmc;
    }

    public String getmUserId() {
        return mUserId;
    }

    public void setmUserId(String mUserId) {
        this.mUserId = mUserId;
    }

    public String getmDate() {
        return mDate;
    }

    public void setmDate(String mDate) {
        this.mDate = mDate;
    }

    public String getmTime() {
        return mTime;
    }

    public void setmTime(String mTime) {
        this.mTime = mTime;
    }

    public String getmSyspm1() {
        return mSyspm1;
    }

    public void setmSyspm1(String mSyspm1) {
        this.mSyspm1 = mSyspm1;
    }

    public String getmSyspm2() {
        return mSyspm2;
    }

    public void setmSyspm2(String mSyspm2) {
        this.mSyspm2 = mSyspm2;
    }

    public String getmSyspm3() {
        return mSyspm3;
    }

    public void setmSyspm3(String mSyspm3) {
        this.mSyspm3 = mSyspm3;
    }

    public String getmSyspmEx() {
        return mSyspmEx;
    }

    public void setmSyspmEx(String mSyspmEx) {
        this.mSyspmEx = mSyspmEx;
    }

    public String getmBbxx() {
        return mBbxx;
    }

    public void setmBbxx(String mBbxx) {
        this.mBbxx = mBbxx;
    }

    public String getmSfxyyzm() {
        return mSfxyyzm;
    }

    public void setmSfxyyzm(String mSfxyyzm) {
        this.mSfxyyzm = mSfxyyzm;
    }

    public String getmClientip() {
        return mClientip;
    }

    public void setmClientip(String mClientip) {
        this.mClientip = mClientip;
    }

    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    /**
     * This is read-only in the same way as getmNeSession, because the class declares no setter for
     * mSeatNo.
     */
    public String getmSeatNo() {
        return mSeatNo;
    }

    /**
     * Lists every field in declaration order with its raw value, built by plain concatenation, so
     * a null field prints as the text null.
     */
    @Override
    public String toString() {
        return "Customer{" +
                "mKhmc='" + mKhmc + '\'' +
                ", mUserId='" + mUserId + '\'' +
                ", mDate='" + mDate + '\'' +
                ", mTime='" + mTime + '\'' +
                ", mSyspm1='" + mSyspm1 + '\'' +
                ", mSyspm2='" + mSyspm2 + '\'' +
                ", mSyspm3='" + mSyspm3 + '\'' +
                ", mSyspmEx='" + mSyspmEx + '\'' +
                ", mBbxx='" + mBbxx + '\'' +
                ", mSfxyyzm='" + mSfxyyzm + '\'' +
                ", mClientip='" + mClientip + '\'' +
                ", mSfhqsshq='" + mSfhqsshq + '\'' +
                ", mGgkrz='" + mGgkrz + '\'' +
                ", mMgkrz='" + mMgkrz + '\'' +
                ", mAgkrz='" + mAgkrz + '\'' +
                ", mAgktzt='" + mAgktzt + '\'' +
                ", mDevice='" + mDevice + '\'' +
                ", mNeSession='" + mNeSession + '\'' +
                ", mSeatNo='" + mSeatNo + '\'' +
                '}';
    }
}
