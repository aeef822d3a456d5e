package com.elveza.service.portfolio.bean;

/**
 * One order of a contest portfolio on an adjustment day: stock, direction, price, order state and
 * time, deal time and the position ratio after it.
 */
public class CPfHold {
    private String stkName;
    private String stkMktCode;
    private String mmbz;
    private String cjjg;
    private String hold1;
    private String hold2;
    private String wtzt;
    private String wtsj;
    private String cjsj;
    private String cw;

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

    public String getWtzt() {
        return wtzt;
    }

    public String getWtsj() {
        return wtsj;
    }

    public String getCjsj() {
        return cjsj;
    }

    public String getCw() {
        return cw;
    }
}
