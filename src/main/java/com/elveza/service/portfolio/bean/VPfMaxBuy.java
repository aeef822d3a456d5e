package com.elveza.service.portfolio.bean;

/**
 * How many shares a virtual portfolio can buy.
 */
public class VPfMaxBuy {
    private String maxBuy;

    public String getMaxBuy() {
        return maxBuy;
    }
}
