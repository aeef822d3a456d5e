package com.elveza.service.portfolio.bean;

/**
 * How many shares a virtual portfolio can sell.
 */
public class VPfMaxSell {
    private String maxSell;

    public String getMaxSell() {
        return maxSell;
    }
}
