package com.elveza.service.portfolio.bean;

/**
 * One slice of a portfolio's holding pie: a name and its ratio.
 */
public class PfPieInfo implements IPfPieInfo {
    private String name;
    private String rate;

    public String getName() {
        return name;
    }

    public String getRate() {
        return rate;
    }
}
