/*
 * Holds the stock name and code, a stock bar id, the message text and its display time as plain
 * strings, with no parsing or checks.
 */
package com.elveza.service.mynews.bean.selfmsg;

/**
 * The body of one message about a self-selected stock.
 */
public class SelfMsgValue {
    private String stockName;
    private String stockCode;
    private String stockBarId;
    private String content;
    private String showTime;

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    /**
     * stockBarId has a getter but no setter, so unlike the other fields it cannot be changed
     * through this class's methods.
     */
    public String getStockBarId() {
        return stockBarId;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getShowTime() {
        return showTime;
    }

    public void setShowTime(String showTime) {
        this.showTime = showTime;
    }
}
