/*
 * One cancelable order of a virtual portfolio as seven read-only strings taken from the reply
 * body; the class has no setters and no logic.
 */
package com.elveza.service.portfolio.bean;

/**
 * One order of a virtual portfolio that can still be cancelled.
 */
public class PfCancelableOrderItem {
    /**
     * Kept as the string sent, like the price and quantity fields below, so no number parsing
     * happens here.
     */
    private String wtbh;
    private String stkMktCode;
    private String stkName;
    private String mmbz;
    private String wtjg;
    private String wtsl;
    private String wtsj;

    public String getWtbh() {
        return wtbh;
    }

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

    public String getWtsj() {
        return wtsj;
    }
}
