package com.elveza.service.portfolio.bean;

/**
 * One day of a portfolio's yield curve: the date, its total rate and the index's rate.
 */
public class PfTrendInfo {
    private String yk_date;
    private float totalRate;
    private float indexRate;

    public String getYk_date() {
        return yk_date;
    }

    public float getTotalRate() {
        return totalRate;
    }

    public float getIndexRate() {
        return indexRate;
    }

    public PfTrendInfo(String ykDate, float totalRate, float indexRate) {
        this.yk_date = ykDate;
        this.totalRate = totalRate;
        this.indexRate = indexRate;
    }
}
