package com.elveza.service.portfolio.bean;

/**
 * One adjustment day of a stock in a contest portfolio: day, time, stock, and for buys (mr) and
 * sells (mc) the price before (lshj), the deal price (cjjg) and the position ratio (cwhj).
 */
public class CPfAdjustItem {
    private String tzrq;
    private String tzsj;
    private String stkName;
    private String stkMktCode;
    private String fullcode;
    private String lshj_mr;
    private String lshj_mc;
    private String cjjg_mr;
    private String cjjg_mc;
    private String cwhj_mr;
    private String cwhj_mc;

    public String getTzrq() {
        return tzrq;
    }

    public String getTzsj() {
        return tzsj;
    }

    public String getStkName() {
        return stkName;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getFullcode() {
        return fullcode;
    }

    public String getLshj_mr() {
        return lshj_mr;
    }

    public String getLshj_mc() {
        return lshj_mc;
    }

    public String getCjjg_mr() {
        return cjjg_mr;
    }

    public String getCjjg_mc() {
        return cjjg_mc;
    }

    public String getCwhj_mr() {
        return cwhj_mr;
    }

    public String getCwhj_mc() {
        return cwhj_mc;
    }
}
