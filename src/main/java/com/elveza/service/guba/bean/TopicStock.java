/*
 * Holds a topic stock's code, name and market number; all three can be set.
 */
package com.elveza.service.guba.bean;

/**
 * A stock a topic is about.
 */
public class TopicStock {
    private String code;
    private String name;
    /**
     * An int that reads 0 until it is set or parsed.
     */
    private int market;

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

    public int getMarket() {
        return market;
    }

    public void setMarket(int market) {
        this.market = market;
    }
}
