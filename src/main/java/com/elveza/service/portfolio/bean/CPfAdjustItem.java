package com.elveza.service.portfolio.bean;

/**
 * One adjustment of a contest portfolio: its day, time and stock.
 */
public class CPfAdjustItem {
    private String tzrq;
    private String tzsj;
    private String stkName;
    private String stkMktCode;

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
}
