package com.elveza.service.portfolio.bean;

/**
 * The reply to deleting a portfolio; info is the portfolio id.
 */
public class PfDelete {
    private String info;

    public String getInfo() {
        return info;
    }
}
