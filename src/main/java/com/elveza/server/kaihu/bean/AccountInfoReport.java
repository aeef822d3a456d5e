/*
 * Carries the values of an account-opening report as strings, with one getter and setter per
 * field. Getters substitute this instance's zanWu text whenever a field is null, so display code
 * receives zanWu instead of null. Setters store whatever they are given, null included.
 */
package com.elveza.server.kaihu.bean;

import com.elveza.core.intl.text.LocaleResources;

/**
 * 报告单实体
 *
 */
public class AccountInfoReport {
    /**
     * Looked up once when the object is created and returned by every getter in place of a null
     * field.
     */
    private String zanWu = LocaleResources.getString("");

    private String AccountSH;
    private String AccountSZ;
    private String BankName;
    private String BranchName;
    private String Commission;
    private String CustName;
    private String IDNO;
    private String Mobile;
    private String OpenTime;
    private String YMTAcctId;

    /**
     * A field set to an empty string is returned as it is; only null triggers the zanWu fallback,
     * and the same rule holds for every getter below.
     */
    public String getAccountSH() {
        return AccountSH == null ? zanWu : AccountSH;
    }

    public void setAccountSH(String accountSH) {
        AccountSH = accountSH;
    }

    public String getAccountSZ() {
        return AccountSZ == null ? zanWu : AccountSZ;
    }

    public void setAccountSZ(String accountSZ) {
        AccountSZ = accountSZ;
    }

    public String getBankName() {
        return BankName == null ? zanWu : BankName;
    }

    public void setBankName(String bankName) {
        BankName = bankName;
    }

    public String getBranchName() {
        return BranchName == null ? zanWu : BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getCommission() {
        return Commission == null ? zanWu : Commission;
    }

    public void setCommission(String commission) {
        Commission = commission;
    }

    public String getCustName() {
        return CustName == null ? zanWu : CustName;
    }

    public void setCustName(String custName) {
        CustName = custName;
    }

    public String getIDNO() {
        return IDNO == null ? zanWu : IDNO;
    }

    public void setIDNO(String IDNO) {
        this.IDNO = IDNO;
    }

    public String getMobile() {
        return Mobile == null ? zanWu : Mobile;
    }

    public void setMobile(String mobile) {
        Mobile = mobile;
    }

    public String getOpenTime() {
        return OpenTime == null ? zanWu : OpenTime;
    }

    public void setOpenTime(String openTime) {
        OpenTime = openTime;
    }

    public String getYMTAcctId() {
        return YMTAcctId == null ? zanWu : YMTAcctId;
    }

    public void setYMTAcctId(String YMTAcctId) {
        this.YMTAcctId = YMTAcctId;
    }

    @Override
    public String toString() {
        // Reads the raw fields rather than the getters, so an unset field prints as null here
        // instead of as zanWu.
        return "AccountInfoReport{" +
                "AccountSH='" + AccountSH + '\'' +
                ", CustName='" + CustName + "" + IDNO + '\'' +
                ", BranchName='" + BranchName + '\'' +
                ", Mobile='" + Mobile + '\'' +
                ", BankName='" + BankName + "" + YMTAcctId + '\'' +
                ", AccountSZ='" + AccountSZ + '\'' +
                ", Commission='" + Commission + '\'' +
                ", OpenTime='" + OpenTime + '\'' +
                '}';
    }
}
