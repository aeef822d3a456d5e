/*
 * Holds one past order row of a virtual portfolio, each value a String as received, with getters
 * only. It shares stkMktCode, stkName and mmbz with the deal row and also carries wtzt, which that
 * row lacks.
 */
package com.elveza.service.portfolio.bean;

/**
 * One past order of a virtual portfolio.
 */
public class VPfHisEntrustItem {
    private String stkMktCode;
    private String stkName;
    private String mmbz;
    private String wtjg;
    private String wtsl;
    private String wtzt;
    private String wtrq;
    private String wtsj;

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getStkName() {
        return stkName;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getWtjg() {
        return wtjg;
    }

    public String getWtsl() {
        return wtsl;
    }

    public String getWtzt() {
        return wtzt;
    }

    public String getWtrq() {
        return wtrq;
    }

    public String getWtsj() {
        return wtsj;
    }
}
