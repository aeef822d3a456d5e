package com.elveza.emlive.sdk.stock.model;

import com.elveza.orm.TableEntry;

/**
 * One row of the live stock list, as read from a line of the stock file
 * ("code,name,pinyin,market,type"); stored in the stock database.
 */
public class StockData extends TableEntry {

    private String stockCode;
    private String stockName;
    private String pinyin;
    private String market;
    private String stockType;

    /**
     * For the ORM, which fills the fields from a row.
     */
    public StockData() {
    }

    public StockData(String stockCode, String stockName, String pinyin, String market, String stockType) {
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.pinyin = pinyin;
        this.market = market;
        this.stockType = stockType;
    }
}
