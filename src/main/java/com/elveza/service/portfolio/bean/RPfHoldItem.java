package com.elveza.service.portfolio.bean;

/**
 * One holding of a portfolio: the stock and its ratio, also shown as a pie slice.
 */
public class RPfHoldItem implements IPfPieInfo {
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

    public void setName(String name) {
        this.name = name;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }
}
