package com.elveza.service.portfolio.bean;

/**
 * The reply to following a portfolio; info is the portfolio id.
 */
public class PfFollow {
    private String info;

    public String getInfo() {
        return info;
    }
}
