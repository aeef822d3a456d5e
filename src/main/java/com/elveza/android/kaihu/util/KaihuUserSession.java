/*
 * Holds app-wide session values in one lazily created instance reached through getInstance, so
 * every caller reads and writes the same fields. Most setters store their argument as given, while
 * setAccountNo ignores empty input and setSmsCode turns null into an empty string. Nothing here
 * synchronizes access to the fields.
 */
package com.elveza.android.kaihu.util;

import android.text.TextUtils;

import com.elveza.android.kaihu.entity.SpreadAd;
import com.elveza.my.TradeHomePageAdItem;
import com.elveza.server.kaihu.bean.Account;
import com.elveza.server.kaihu.bean.DynamicInfo;

import java.util.ArrayList;
import java.util.Map;

/**
 * 数据缓存
 */
public class KaihuUserSession {
    private String accountNo = "";
    /**
     * Has no default, so getAccountId returns null until setAccountId is called.
     */
    private String accountId;
    private String tradeToken = "";
    private ArrayList<TradeHomePageAdItem> adItems;
    private String riskLevel = "";
    private String channelCode = "";
    private String openStatus = "0";
    private String referralCode = "";
    private String smsCode = "";
    private String source = "";
    private boolean verified = false;
    private boolean riskChecked = false;
    private boolean finished = false;
    private int pageType;


    private Account account;
    private SpreadAd spreadAd;
    private DynamicInfo dynamicInfo;
    /**
     * Stored and returned by reference, so it is null until set, and changes a caller makes to the
     * map are seen by every other caller.
     */
    private Map<String,String> extraParams;
    private String message = "";

    public void setMessage(String message) {
        this.message = message;
    }

    /**
     * The JVM initializes this holder class only on the first getInstance call, and class
     * initialization runs once even if threads race, so exactly one session is created.
     */
    private static class SingletonHolder {
        private static final KaihuUserSession INSTANCE = new KaihuUserSession();
    }

    /**
     * Private so that getInstance is the only way to obtain a session.
     */
    private KaihuUserSession() {

    }

    public static KaihuUserSession getInstance() {
        return SingletonHolder.INSTANCE;
    }

    public Account getAccount() {
        // When no account has been set, each call builds a new empty Account, so fields written on
        // that object are lost; call setAccount to keep it.
        return account == null ? new Account() : account;
    }

    public void setAccount(Account account) {
        this.account = account;
    }

    public void setAdItems(ArrayList<TradeHomePageAdItem> adItems) {
        this.adItems = adItems;
    }

    public SpreadAd getSpreadAd() {
        // Same fallback as getAccount: edits to the fresh SpreadAd are not stored.
        return spreadAd == null ? new SpreadAd() : spreadAd;
    }

    public void setSpreadAd(SpreadAd spreadAd) {
        this.spreadAd = spreadAd;
    }

    public String getAccountNo() {
        return accountNo;
    }

    public void setAccountNo(String accountNo) {
        // TextUtils.isEmpty is true for null and "", so setAccountNo(null) or setAccountNo("")
        // keeps the previous number and the field is never null.
        if (!TextUtils.isEmpty(accountNo)) {
            this.accountNo = accountNo;
        }
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public DynamicInfo getDynamicInfo() {
        // Same fallback as getAccount: edits to the fresh DynamicInfo are not stored.
        return dynamicInfo == null ? new DynamicInfo() : dynamicInfo;
    }

    public void setDynamicInfo(DynamicInfo dynamicInfo) {
        this.dynamicInfo = dynamicInfo;
    }

    public String getTradeToken() {
        return tradeToken;
    }

    public void setTradeToken(String tradeToken) {
        this.tradeToken = tradeToken;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public String getSmsCode() {
        return smsCode;
    }

    public void setSmsCode(String smsCode) {
        // Mapping null to "" means getSmsCode never returns null.
        this.smsCode = smsCode != null ? smsCode : "";
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isRiskChecked() {
        return riskChecked;
    }

    public void setRiskChecked(boolean riskChecked) {
        this.riskChecked = riskChecked;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public String getRiskLevel() {
        return riskLevel;
    }

    public void setRiskLevel(String riskLevel) {
        this.riskLevel = riskLevel;
    }

    public String getChannelCode() {
        return channelCode;
    }

    public void setChannelCode(String channelCode) {
        this.channelCode = channelCode;
    }

    public String getOpenStatus() {
        // setOpenStatus accepts null, so the getter maps it back to the "0" default.
        return openStatus == null ? "0" : openStatus;
    }

    public void setOpenStatus(String openStatus) {
        this.openStatus = openStatus;
    }

    public Map<String, String> getExtraParams() {
        return extraParams;
    }

    public void setExtraParams(Map<String, String> extraParams) {
        this.extraParams = extraParams;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

}
