package com.elveza.service.portfolio.bean;

/**
 * One holding change of a contest portfolio on an adjustment day.
 */
public class CPfHold {
    private String stkName;
    private String stkMktCode;
    private String mmbz;
    private String cjjg;
    private String hold1;
    private String hold2;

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
}
