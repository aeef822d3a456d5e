package com.elveza.service.market.bean.ipo;

import java.util.List;

/**
 * The HK new listings in their three stages: before listing (subscribing), in the dark pool and
 * already listed, each with its count and securities.
 */
public class NewStocksResp {
    private Stocks beforeIpo;
    private Stocks darkPool;
    private Stocks alreadyIpo;

    public Stocks getBeforeIpo() {
        return beforeIpo;
    }

    public Stocks getDarkPool() {
        return darkPool;
    }

    public Stocks getAlreadyIpo() {
        return alreadyIpo;
    }

    /** One stage: how many listings it has and the listings. */
    public static class Stocks {
        private int count;
        private List<Stock> securities;

        public int getCount() {
            return count;
        }

        public List<Stock> getSecurities() {
            return securities;
        }
    }

    /** One new listing. */
    public static class Stock {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }
    }
}
