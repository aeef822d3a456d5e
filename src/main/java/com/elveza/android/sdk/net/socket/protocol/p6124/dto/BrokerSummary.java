/*
 * Holds one summary row: buy, sell and net volumes and amounts, a name and a rank, an array of
 * BrokerRecord entries, and one day of trend data (date, close, price, volume, change text and
 * colour). Values arrive only through setters. Two of the setters take a long and narrow it to
 * int. The only computed value, getTotalVolume, walks the broker array.
 */
package com.elveza.android.sdk.net.socket.protocol.p6124.dto;

import com.elveza.android.sdk.net.socket.protocol.p6125.dto.BrokerRecord;

public class BrokerSummary {

    private int type;

    private long buyVolume;

    private long sellVolume;

    /**
     * These four explicit zero initializers equal Java's default for long, so an entry whose
     * setters are never called reports 0 for each of them.
     */
    private long buyAmount = 0; // 买入金额
    private long sellAmount = 0; // 卖出金额
    private long netVolume = 0; // 净额
    private long netAmount = 0; // 净买入金额

    /**
     * 名字
     */
    private String name;

    /**
     * 排名
     */
    private int level;

    private BrokerRecord[] brokers;

    /** 日期 (yyyyMMdd), 收盘价, 成交量, 涨跌 text and colour of one day of a trend. */
    private int date;
    private long close;
    private long price;
    private long volume;
    private String change;
    private int color;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /** The type as the history rows give it, a date such as 20240131 that fits an int. */
    public void setType(long type) {
        // The cast keeps only the low 32 bits, so a value inside int range passes unchanged and a
        // larger one wraps.
        this.type = (int) type;
    }

    public long getBuyVolume() {
        return buyVolume;
    }

    public void setBuyVolume(long buyVolume) {
        this.buyVolume = buyVolume;
    }

    public long getSellVolume() {
        return sellVolume;
    }

    public void setSellVolume(long sellVolume) {
        this.sellVolume = sellVolume;
    }

    public long getBuyAmount() {
        return buyAmount;
    }

    public void setBuyAmount(long buyAmount) {
        this.buyAmount = buyAmount;
    }

    public long getNetAmount() {
        return netAmount;
    }

    public void setNetAmount(long netAmount) {
        this.netAmount = netAmount;
    }

    public long getSellAmount() {
        return sellAmount;
    }

    public void setSellAmount(long sellAmount) {
        this.sellAmount = sellAmount;
    }

    public long getNetVolume() {
        return netVolume;
    }

    public void setNetVolume(long netVolume) {
        this.netVolume = netVolume;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public BrokerRecord[] getBrokers() {
        return brokers;
    }

    public void setBrokers(BrokerRecord[] brokers) {
        this.brokers = brokers;
    }

    /**
     * Sums getBuyVolume over the non-null entries of brokers and skips null slots; a null or empty
     * array gives 0. Example: records with buy volumes 100, null and 250 give 350. The sell side
     * is not added. The local variable named volume shadows the field of that name, so the field
     * is never read here.
     */
    public long getTotalVolume() {
        if (null == brokers) {
            return 0;
        }
        long volume = 0;
        for (int i = 0; i < brokers.length; i++) {
            if (null != brokers[i]) {
                volume += brokers[i].getBuyVolume();
            }
        }
        return volume;
    }

    public int getDate() {
        return date;
    }

    public void setDate(long date) {
        // The value is narrowed to int the same way as in setType(long), so getDate returns what
        // was set only for values within int range.
        this.date = (int) date;
    }

    public long getClose() {
        return close;
    }

    public void setClose(long close) {
        this.close = close;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    public void setVolume(long volume) {
        this.volume = volume;
    }

    public void setChange(String change) {
        this.change = change;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
