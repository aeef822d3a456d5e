package com.elveza.service.portfolio.bean;

/**
 * One holding adjustment of a portfolio: stock, buy/sell mark, deal price, holding ratio before and after, date and time.
 */
public class PfAdjustItem {
    private String stkName;
    private String stkMktCode;
    private String mmbz;
    private String cjjg;
    private String hold1;
    private String hold2;
    private String tzrq;
    private String tzsj;

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getHold1() {
        return hold1;
    }

    public String getHold2() {
        return hold2;
    }

    public String getTzrq() {
        return tzrq;
    }

    public String getTzsj() {
        return tzsj;
    }
}
