/*
 * Mutable row carrying a stock's market code, code, name and two long identifiers, all public
 * fields set by the constructor.
 */
package com.elveza.stock.bean;

public class StockLangRow {
    public int marketCode;
    public String stockCode;
    public String stockName;
    public long incrementID;
    public long id;

    public StockLangRow(int marketCode, String stockCode, String stockName, long incrementID, long id) {
        super();
        this.marketCode = marketCode;
        this.stockCode = stockCode;
        this.stockName = stockName;
        this.incrementID = incrementID;
        this.id = id;
    }

    /**
     * Builds comma-separated key=value pairs, e.g.
     * marketCode=1,stockCode=A,stockName=B,incrementID=2,id=3; 64 is only the builder's initial
     * capacity.
     */
    @Override
    public String toString() {
        return new StringBuilder(64).append("marketCode").append('=').append(marketCode)
                .append(',').append("stockCode").append('=').append(stockCode).append(',')
                .append("stockName").append('=').append(stockName).append(',')
                .append("incrementID").append('=').append(incrementID).append(',')
                .append("id").append('=').append(id).toString();
    }

}
