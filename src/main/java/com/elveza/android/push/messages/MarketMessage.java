/*
 * A price-alert push that adds a stock code and name plus the alert's hour and minute, all kept as
 * strings. setTime sets both time parts together. Because it takes two strings, it leaves the
 * inherited millisecond time untouched.
 */
package com.elveza.android.push.messages;

import com.elveza.android.push.IPushMessage;

/**
 * A price alert push for one stock, with the hour and minute the alert fired at.
 */
public class MarketMessage extends IPushMessage {

    private static final long serialVersionUID = 1L;

    private String stockCode;
    private String stockName;
    private String hour;
    private String minute;

    public String getStockCode() {
        return stockCode;
    }

    public void setStockCode(String stockCode) {
        this.stockCode = stockCode;
    }

    public String getStockName() {
        return stockName;
    }

    public void setStockName(String stockName) {
        this.stockName = stockName;
    }

    public String getHour() {
        return hour;
    }

    public String getMinute() {
        return minute;
    }

    public void setTime(String hour, String minute) {
        this.hour = hour;
        this.minute = minute;
    }
}
