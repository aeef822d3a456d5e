package com.elveza.service.portfolio.bean;

/**
 * One stock of the portfolio charts: how many portfolios hold it, their average cost and its prices.
 */
public class PfChartsItem {
    private String market;
    private String stkCode;
    private String stkName;
    private String zhCount;
    private String avgPrice;
    private String newPrice;
    private String prePrice;

    public String getMarket() {
        return market;
    }

    public String getStkCode() {
        return stkCode;
    }

    public String getStkName() {
        return stkName;
    }

    public String getZhCount() {
        return zhCount;
    }

    public String getAvgPrice() {
        return avgPrice;
    }

    public String getNewPrice() {
        return newPrice;
    }

    public String getPrePrice() {
        return prePrice;
    }
}
