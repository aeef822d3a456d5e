/*
 * Describes one selectable bank through its code, short and full names, binding and signing
 * settings, password flag, image URL and sort number. Getters and setters only copy values, and
 * compareTo holds the only logic: it orders banks by their sort number.
 */
package com.elveza.server.kaihu.bean;

import androidx.annotation.NonNull;

/**
 * 银行实体
 *
 */
public class Bank implements Comparable<Bank>{
	private String BankCode;					// 银行Code
	private String BankName;					// 银行简称
	private String BankFullName;				// 银行全称
	private int    BindType;					// 绑定类型
	private String Bref;						// 银行说明
	private String BrefNet;
	/**
	 * Stored as a byte rather than a boolean, so setIsPwd and getIsPwd pass the numeric value
	 * through unchanged.
	 */
	private byte   IsPwd;						// 是否需要密码
	private int    SortNum;						// 排序号
	private String ImgUrl;						// 图片URL
	private String SignInfo;					// 签约信息
	private int    SignType;					// 签约类型
	private int    CONDITIONFLAG;
	private boolean IsRecommended;				// 是否推荐

	public String getBankCode() {
		return BankCode;
	}
	public void setBankCode(String bankCode) {
		BankCode = bankCode;
	}
	public String getBankFullName() {
		return BankFullName;
	}
	public void setBankFullName(String bankFullName) {
		BankFullName = bankFullName;
	}
	public String getBankName() {
		return BankName;
	}
	public void setBankName(String bankName) {
		BankName = bankName;
	}
	public int getBindType() {
		return BindType;
	}
	public void setBindType(int bindType) {
		BindType = bindType;
	}
	public String getBref() {
		return Bref;
	}
	public void setBref(String bref) {
		Bref = bref;
	}
	public String getBrefNet() {
		return BrefNet;
	}
	public void setBrefNet(String brefNet) {
		BrefNet = brefNet;
	}
	public int getCONDITIONFLAG() {
		return CONDITIONFLAG;
	}
	public void setCONDITIONFLAG(int CONDITIONFLAG) {
		this.CONDITIONFLAG = CONDITIONFLAG;
	}
	public String getImgUrl() {
		return ImgUrl;
	}
	public void setImgUrl(String imgUrl) {
		ImgUrl = imgUrl;
	}
	public byte getIsPwd() {
		return IsPwd;
	}
	public void setIsPwd(byte isPwd) {
		IsPwd = isPwd;
	}
	public String getSignInfo() {
		return SignInfo;
	}
	public void setSignInfo(String signInfo) {
		SignInfo = signInfo;
	}
	public int getSignType() {
		return SignType;
	}
	public void setSignType(int signType) {
		SignType = signType;
	}
	public int getSortNum() {
		return SortNum;
	}
	public void setSortNum(int sortNum) {
		SortNum = sortNum;
	}
	public boolean isRecommended() {
		return IsRecommended;
	}
	public void setRecommended(boolean recommended) {
		IsRecommended = recommended;
	}

	@Override
	public String toString() {
		return "Bank{" +
				"BankCode='" + BankCode + '\'' +
				", BankName='" + BankName + '\'' +
				", BankFullName='" + BankFullName + '\'' +
				", BindType=" + BindType +""+ IsPwd +
				", Bref='" + Bref + '\'' +
				", BrefNet='" + BrefNet + '\'' +
				", SortNum=" + SortNum +
				", ImgUrl='" + ImgUrl + '\'' +
				", SignInfo='" + SignInfo + '\'' +
				", SignType=" + SignType +
				", CONDITIONFLAG=" + CONDITIONFLAG +
				", IsRecommended=" + IsRecommended +
				'}';
	}

	/**
	 * Orders by SortNum ascending: a bank with SortNum 3 against one with 7 gives -1, so it comes
	 * first. Equal numbers give 0, and because Collections.sort is stable, such banks keep their
	 * existing list order. Comparing with > and == rather than subtracting cannot overflow for
	 * extreme ints.
	 */
	@Override
	public int compareTo(@NonNull Bank bank1) {
		if (this.getSortNum() > bank1.getSortNum()){
			return 1;
		} else if (this.getSortNum() == bank1.getSortNum()){
			return 0;
		} else {
			return -1;
		}
	}
}
