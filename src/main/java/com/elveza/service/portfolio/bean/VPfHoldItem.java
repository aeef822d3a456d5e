package com.elveza.service.portfolio.bean;

/**
 * One holding of a virtual portfolio as a pie slice: a name and its ratio.
 */
public class VPfHoldItem implements IPfPieInfo {
    private String name;
    private String rate;
    private String stkMktCode;

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }

    public String getStkMktCode() {
        return stkMktCode;
    }
}
