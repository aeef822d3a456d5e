/*
 * Holds one related stock as code, name and market strings. Code and market are kept apart, so a
 * caller that needs both must join them itself.
 */
package com.elveza.service.news.bean;

/**
 * A stock related to a news.
 */
public class RelatedStock {
    private String code;
    private String name;
    private String market;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getMarket() {
        return market;
    }

    public void setMarket(String market) {
        this.market = market;
    }
}
