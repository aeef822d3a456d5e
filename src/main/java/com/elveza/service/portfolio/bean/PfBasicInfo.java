package com.elveza.service.portfolio.bean;

/**
 * The basic figures of a portfolio, such as its total profit rate.
 */
public class PfBasicInfo {
    private String totalProfitRate;

    public String getTotalProfitRate() {
        return totalProfitRate;
    }
}
