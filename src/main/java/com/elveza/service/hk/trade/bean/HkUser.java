/*
 * Extends User with extra account data: holder accounts, per-market risk agreement flags, a
 * quick-login key, an entrust seat and protocol status. The class is Serializable and Cloneable,
 * and clone delegates to User and casts the result back. Most fields are plain Strings that
 * callers set. Quick-login state is not stored separately but is derived from mQuKey.
 */
package com.elveza.service.hk.trade.bean;

import android.text.TextUtils;

import com.elveza.service.trade.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 港股用户相关
 *
 */
public class HkUser extends User implements Serializable, Cloneable {

    /**
     * Starts as an empty string rather than null, so getmSfhqsshq returns "" until it is set.
     */
    private String mSfhqsshq = "";
    /**
     * Starts as an empty list, so getHkHolderList returns a non-null list until setHkHolderList
     * stores another reference. The setter keeps the caller's list object, so later changes to
     * that list show up here.
     */
    private List<StockHolderAccount> mHolderList = new ArrayList<>();

    private String hsUserId;

    private String mDevice;

    private String ggkrz; // 美股是否签了风险揭示  0是未签,1是已签

    public String getmDevice() {
        return mDevice;
    }

    public void setmDevice(String mDevice) {
        this.mDevice = mDevice;
    }

    public List<StockHolderAccount> getHkHolderList() {
        return mHolderList;
    }

    public void setHkHolderList(List<StockHolderAccount> holderList) {
        mHolderList = holderList;
    }

    public String getHsUserId() {
        return hsUserId;
    }

    public void setHsUserId(String hsUserId) {
        this.hsUserId = hsUserId;
    }

    public String getmSfhqsshq() {
        return mSfhqsshq;
    }

    public void setmSfhqsshq(String mSfhqsshq) {
        this.mSfhqsshq = mSfhqsshq;
    }

    // 快速登录密钥
    private String mQuKey;

    public String getmQuKey() {
        return mQuKey;
    }

    public void setmQuKey(String mQuKey) {
        this.mQuKey = mQuKey;
    }

    public String getGgkrz() {
        return ggkrz;
    }

    public void setGgkrz(String ggkrz) {
        this.ggkrz = ggkrz;
    }

    public String getMgkrz() {
        return mgkrz;
    }

    public void setMgkrz(String mgkrz) {
        this.mgkrz = mgkrz;
    }

    public String getAgkrz() {
        return agkrz;
    }

    public void setAgkrz(String agkrz) {
        this.agkrz = agkrz;
    }

    public String getAgktzt() {
        return agktzt;
    }

    public void setAgktzt(String agktzt) {
        this.agktzt = agktzt;
    }

    private String mgkrz; // 美股是否签了风险揭示  0是未签,1是已签

    private String agkrz; // A股是否签了风险揭示  0是未签,1是已签

    private String agktzt; // A股股东状态  N 表示未开通  Y 表示已开通


    /**
     * Returns true only for a non-null, non-empty key: null and "" both give false, and any other
     * string gives true.
     */
    @Override
    public boolean isQuickLoginOpen() {
        return !TextUtils.isEmpty(mQuKey);
    }

    /**
     * The cast throws ClassCastException if User's clone returns an object that is not an HkUser.
     */
    @Override
    public Object clone() {
        return (HkUser) super.clone();
    }

    /**
     * This is a primitive boolean, so it reads false until it is set.
     */
    private boolean Sfzbmdn; // 是否是其他券商客户

    public boolean getSfzbmdn() {
        return Sfzbmdn;
    }

    public void setSfzbmdn(boolean sfzbmdn) {
        Sfzbmdn = sfzbmdn;
    }

    /**
     * The field is public as well as having accessors, so it can be changed without going through
     * setCAStatus.
     */
    public String CAStatus;

    public String getCAStatus() {
        return CAStatus;
    }

    public void setCAStatus(String CAStatus) {
        this.CAStatus = CAStatus;
    }

    /**
     * The entrust seat is a plain String with no default, so it is null until setEntrustSeat is
     * called.
     */
    private String mEntrustSeat; //  新增委托座位号

    public String getEntrustSeat() {
        return mEntrustSeat;
    }

    public void setEntrustSeat(String entrustSeat) {
        mEntrustSeat = entrustSeat;
    }

    private String usPrePostProtocolStatus; //美股盘前盘后是否签署协议

    /**
     * string 0是未签,1是已签
     */
    public String getUsPrePostProtocolStatus() {
        return usPrePostProtocolStatus;
    }

    public void setUsPrePostProtocolStatus(String usPrePostProtocolStatus) {
        this.usPrePostProtocolStatus = usPrePostProtocolStatus;
    }
}
