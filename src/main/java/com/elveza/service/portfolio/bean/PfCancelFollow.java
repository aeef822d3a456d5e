package com.elveza.service.portfolio.bean;

/**
 * The reply to unfollowing a portfolio; info is the portfolio id.
 */
public class PfCancelFollow {
    private String info;

    public String getInfo() {
        return info;
    }
}
