/*
 * Holds one virtual portfolio's details as received: every figure is a String, plus two boolean
 * flags, all read through getters. Only the comment and the name have setters, so those two are
 * the only values that can be replaced after the object is filled; every other field keeps what it
 * was given.
 */
package com.elveza.service.portfolio.bean;

/**
 * The info of a virtual portfolio: id, name, owner, introduction, figures and whether the user follows it.
 */
public class VPfDetailInfo {
    private String zjzh;
    private String zhuheName;
    private String userid;
    private String uidNick;
    private String uidComment;
    private String comment;
    private String concerned;
    private String ifConserned;
    private String dealRate;
    private String JZ;
    private String rateDay;
    private String rate250Day;
    private String portfRat;
    private String indexCode;
    /**
     * These are primitives, so they read false unless set when the object is filled; they are
     * never null, unlike the String fields.
     */
    private boolean userVIP;
    private boolean enterpriseV;

    public String getZjzh() {
        return zjzh;
    }

    public String getZhuheName() {
        return zhuheName;
    }

    public String getUserid() {
        return userid;
    }

    public String getUidNick() {
        return uidNick;
    }

    public String getUidComment() {
        return uidComment;
    }

    public String getComment() {
        return comment;
    }

    public String getConcerned() {
        return concerned;
    }

    public String getIfConserned() {
        return ifConserned;
    }

    public String getDealRate() {
        return dealRate;
    }

    public String getJZ() {
        return JZ;
    }

    public String getRateDay() {
        return rateDay;
    }

    public String getRate250Day() {
        return rate250Day;
    }

    public String getPortfRat() {
        return portfRat;
    }

    public String getIndexCode() {
        return indexCode;
    }

    public boolean isUserVIP() {
        return userVIP;
    }

    public boolean isEnterpriseV() {
        return enterpriseV;
    }

    /**
     * One of the only two setters. It replaces the held comment, and every other value stays as
     * read.
     */
    public void setComment(String comment) {
        this.comment = comment;
    }

    public void setZhuheName(String zhuheName) {
        this.zhuheName = zhuheName;
    }
}
