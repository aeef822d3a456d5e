/*
 * Keeps the mutable state of one trading login: trade session id, a second session in mNeSession,
 * token, quick-login rapid key, DES key, timeout and several status flags, each exposed through a
 * plain getter and setter. Two checks derive their answer from stored fields instead of a flag of
 * their own: isOnlyNeLoginStatus combines the login flag, mNeSession and the token, and
 * isQuickLoginOpen looks only at the rapid key. clone gives a shallow copy that shares every
 * referenced object, the DES key array included.
 */
package com.elveza.service.trade.bean;

import android.text.TextUtils;

import java.io.Serializable;

public class User implements Serializable, Cloneable{

	private String uuid;
	private String customID;
	/**
	 * Written only through setLoginStatus; it is also one of the three inputs to
	 * isOnlyNeLoginStatus.
	 */
	private boolean mIsLogin;
	/**
	 * 系统登录后要保存的交易用户名
	 */
	private String userId;

	/**
	 * 交易由后台产生的sessionId
	 */
	private String sessionId;

	/**
	 * 营业部代码
	 */
	private String yybdm;

	/**
	 * 用户密码
	 */
	private String password;

	/**
	 * mac
	 */
	private String mac;

	/**
	 * 客户手机号
	 */
	private String mobile;

	/**
	 * 版本号
	 */
	private int versioncode;

	/**
	 * 硬件信息
	 */
	private String hardwareinfo;

	/**
	 * 客户名称
	 */
	private String khmc;

	/**
	 * 登录使用的时间
	 */
	private long logintime;

	/**
	 * 交易来源
	 */
	private short type;

	private String key;

	private String displayName;

	/**
	 * Starts true, so assets show until setmShowAssets(false) is called.
	 */
	private boolean mShowAssets = true;

	private String mNeSession;

	private boolean mNeSessionKeepWhenTradeSessionTimeout;

	private String mToken;

	private String mRandomCode;

	private String mAssets;

	/**
	 * 是否启用快速登录
	 */
	private boolean mQuickLogin;

	/**
	 * 快速登录密钥
	 */
	private String mRapidKey;
	/**
	 * session过期，强行退出的提醒
	 */
	private String mExtraMsgTips;

	private String mQueryCreditInfoBusinessExceptionMsg;

	private boolean mHasQueryCreditInfo;

	private boolean mQueryCreditInfoBusinessException;

	/**
	 * Des 解密密钥
	 */
	private byte[] mDesKey;

	/**
	 * 过期时长,单位秒
	 */
	private int mTimeout = 24 * 60 *60;

	/**
	 * 是否是登录超时
	 */
	private boolean mIsLoginTimeout = false;

	public String getmRapidKey() {
		return mRapidKey;
	}

	public void setmRapidKey(String mRapidKey) {
		this.mRapidKey = mRapidKey;
	}

	/**
	 * This flag is separate from isQuickLoginOpen, which ignores it and tests mRapidKey instead,
	 * so the two can disagree when only one of them was set.
	 */
	public boolean ismQuickLogin() {
		return mQuickLogin;
	}

	public void setmQuickLogin(boolean mQuickLogin) {
		this.mQuickLogin = mQuickLogin;
	}

	public String getmAssets() {
		return mAssets;
	}

	public void setmAssets(String mAssets) {
		this.mAssets = mAssets;
	}

	/**
	 * 帐号登录设置
	 */
	public void setLoginStatus(boolean loginStatus) {
		mIsLogin = loginStatus;
	}

	/**
	 * 帐号登录获取
	 */
	public boolean getLoginStatus() {
		return mIsLogin;
	}

	/**
	 * TextUtils.isEmpty treats null and an empty string alike. Example: logged in, mNeSession
	 * "abc" and mToken null gives true; once setmToken stores any non-empty token, or
	 * setLoginStatus(false) is called, it gives false.
	 */
	public boolean isOnlyNeLoginStatus() {
		return mIsLogin && !TextUtils.isEmpty(mNeSession) && TextUtils.isEmpty(mToken);
	}

	/**
	 * 帐号登录超时
	 */
	public void setLoginTimeoutStatus(boolean loginStatus) {
		// Tracked apart from mIsLogin; setting one does not change the other.
		mIsLoginTimeout = loginStatus;
	}

	/**
	 * 帐号登录超时获取
	 */
	public boolean getLoginTimeoutStatus() {
		return mIsLoginTimeout;
	}

	/**
	 * Des 解密密钥
	 */
	public void setmDesKey(byte[] desKey) {
		// Stores the caller's array reference, so later writes to that array show through
		// getmDesKey.
		mDesKey = desKey;
	}

	/**
	 * 获取Des 解密密钥
	 */
	public byte[] getmDesKey() {
		// Returns the stored array itself, not a copy.
		return mDesKey;
	}

	/**
	 * 设置过期时长
	 */
	public void setmTimeout(int timeout) {
		// No range check: 0 or a negative value is kept as given. Until set, the timeout is 24 *
		// 60 * 60 = 86400 seconds.
		mTimeout = timeout;
	}

	/**
	 * 获取过期时长
	 */
	public int getmTimeout() {
		return mTimeout;
	}

	public void setmToken(String token) {
		mToken = token;
	}

	public String getmToken() {
		return mToken;
	}

	public String getmNeSession() {
		return mNeSession;
	}

	public void setmNeSession(String neSession) {
		mNeSession = neSession;
	}

	public boolean ismNeSessionKeepWhenTradeSessionTimeout() {
		return mNeSessionKeepWhenTradeSessionTimeout;
	}

	public void setmNeSessionKeepWhenTradeSessionTimeout(boolean neSessionKeepWhenTradeSessionTimeout) {
		mNeSessionKeepWhenTradeSessionTimeout = neSessionKeepWhenTradeSessionTimeout;
	}

	public void setmRandomCode(String randomCode){
		mRandomCode = randomCode;
	}

	public String getmRandomCode(){
		return mRandomCode;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public String getYybdm() {
		return yybdm;
	}

	public void setYybdm(String yybdm) {
		this.yybdm = yybdm;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getMac() {
		return mac;
	}

	public void setMac(String mac) {
		this.mac = mac;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getVersioncode() {
		return versioncode;
	}

	public void setVersioncode(int versioncode) {
		this.versioncode = versioncode;
	}

	public String getHardwareinfo() {
		return hardwareinfo;
	}

	public void setHardwareinfo(String hardwareinfo) {
		this.hardwareinfo = hardwareinfo;
	}

	public String getKhmc() {
		return khmc;
	}

	public void setKhmc(String khmc) {
		this.khmc = khmc;
	}

	public long getLogintime() {
		return logintime;
	}

	public void setLogintime(long logintime) {
		this.logintime = logintime;
	}

	public short getType() {
		return type;
	}

	public void setType(short type) {
		this.type = type;
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getDisplayName() {
		return displayName;
	}

	public void setDisplayName(String displayName) {
		this.displayName = displayName;
	}

	public boolean ismShowAssets() {
		return mShowAssets;
	}

	public void setmShowAssets(boolean mShowAssets) {
		this.mShowAssets = mShowAssets;
	}

	public String getUuid() {
		return uuid;
	}

	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public String getCustomID() {
		return customID;
	}

	public void setCustomID(String customID) {
		this.customID = customID;
	}

	/**
	 * True for any non-null, non-empty rapid key; null or "" gives false whatever mQuickLogin
	 * holds.
	 */
	public boolean isQuickLoginOpen() {
		return !TextUtils.isEmpty(mRapidKey);
	}

	public String getmExtraMsgTips() {
		return mExtraMsgTips;
	}

	public void setmExtraMsgTips(String extraMsgTips) {
		mExtraMsgTips = extraMsgTips;
	}

	public String getmQueryCreditInfoBusinessExceptionMsg() {
		return mQueryCreditInfoBusinessExceptionMsg;
	}

	public void setmQueryCreditInfoBusinessExceptionMsg(String queryCreditInfoBusinessExceptionMsg) {
		mQueryCreditInfoBusinessExceptionMsg = queryCreditInfoBusinessExceptionMsg;
	}

	public boolean ismHasQueryCreditInfo() {
		return mHasQueryCreditInfo;
	}

	public void setmHasQueryCreditInfo(boolean hasQueryCreditInfo) {
		mHasQueryCreditInfo = hasQueryCreditInfo;
	}

	public boolean ismQueryCreditInfoBusinessException() {
		return mQueryCreditInfoBusinessException;
	}

	public void setmQueryCreditInfoBusinessException(boolean queryCreditInfoBusinessException) {
		mQueryCreditInfoBusinessException = queryCreditInfoBusinessException;
	}

	@Override
	public Object clone() {
		User stu = null;
		try {
			stu = (User)super.clone();
		} catch(CloneNotSupportedException e) {
			// Because User implements Cloneable this catch is not reached here; if it were, the
			// stack trace is printed and null is returned.
			e.printStackTrace();
		}
		return stu;
	}
}
