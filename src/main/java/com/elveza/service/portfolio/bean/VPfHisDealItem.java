/*
 * Holds one past deal row of a virtual portfolio, each value a String exactly as received. It has
 * getters only and no setters, so a row cannot be changed after it is filled.
 */
package com.elveza.service.portfolio.bean;

/**
 * One past deal of a virtual portfolio.
 */
public class VPfHisDealItem {
    private String stkMktCode;
    private String stkName;
    private String mmbz;
    private String cjjg;
    private String cjsl;
    private String cjrq;
    private String cjsj;

    public String getStkMktCode() {
        return stkMktCode;
    }

    public String getStkName() {
        return stkName;
    }

    public String getMmbz() {
        return mmbz;
    }

    public String getCjjg() {
        return cjjg;
    }

    public String getCjsl() {
        return cjsl;
    }

    public String getCjrq() {
        return cjrq;
    }

    public String getCjsj() {
        return cjsj;
    }
}
