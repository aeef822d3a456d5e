package com.elveza.android.gubainfo.network.bean;

import java.io.Serializable;

/**
 * One stock bar of a list response (hot bars, hot topics).
 */
public class GubaListData implements Serializable {

    private static final long serialVersionUID = 1L;

    public String stockType;
    public String fansCount;
    public String postCount;
    public String stockCode;
    public String stockName;
    public String stockMarket;
    public int stockbarQuote;
    public int stockbarCategory;
    public int stockbarExchange;
    public boolean isStockFollowing;
    public String soDescription;
}
