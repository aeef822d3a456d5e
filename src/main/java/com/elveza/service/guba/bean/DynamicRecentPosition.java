/*
 * Carries a portfolio's last trade with its values as the server sends them: rate, updateDate and
 * cjjg are strings and are not parsed here.
 */
package com.elveza.service.guba.bean;

/**
 * The latest trade of a user's portfolio.
 */
public class DynamicRecentPosition {
    private String zjzh;
    private String zuheName;
    /**
     * Reads 0 when absent. Like blkName, concernCnt, updateDate, mmbz, stkName and stkMktCode, it
     * has no setter.
     */
    private int zuheflag;
    private String rate;
    private String blkName;
    private int concernCnt;
    private String updateDate;
    private String mmbz;
    private String stkName;
    private String stkMktCode;
    private String cjjg;

    public String getZjzh() {
        return zjzh;
    }

    /**
     * Only zjzh, zuheName, rate and cjjg have setters, so just these four can be changed after
     * parsing.
     */
    public void setZjzh(String zjzh) {
        this.zjzh = zjzh;
    }

    public String getZuheName() {
        return zuheName;
    }

    public void setZuheName(String zuheName) {
        this.zuheName = zuheName;
    }

    public int getZuheflag() {
        return zuheflag;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getBlkName() {
        return blkName;
    }

    public int getConcernCnt() {
        return concernCnt;
    }

    public String getUpdateDate() {
        return updateDate;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getCjjg() {
        return cjjg;
    }

    public void setCjjg(String cjjg) {
        this.cjjg = cjjg;
    }
}
