package com.elveza.android.sdk.net.socket.protocol.p5515.dto;

import com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto.BrokerQueueData;

/**
 * The broker queue of a 5515 answer, filled field by field: the buy and sell entries, how many of
 * each side are shown, and the price precision. An empty queue has no rows.
 */
public class BrokerQueue extends BrokerQueueData {

    private Item[] buyPrices = new Item[0];
    private Item[] sellPrices = new Item[0];
    private int buyCount;
    private int sellCount;
    private short precision;

    public BrokerQueue() {
        super(null, null);
    }

    public void setBuyPrices(Item[] buyPrices) {
        this.buyPrices = buyPrices == null ? new Item[0] : buyPrices;
    }

    public void setSellPrices(Item[] sellPrices) {
        this.sellPrices = sellPrices == null ? new Item[0] : sellPrices;
    }

    public void setBuyCount(Integer buyCount) {
        this.buyCount = buyCount == null ? 0 : buyCount;
    }

    public void setSellCount(Integer sellCount) {
        this.sellCount = sellCount == null ? 0 : sellCount;
    }

    public void setPrecision(Short precision) {
        this.precision = precision == null ? 0 : precision;
    }

    public short getPrecision() {
        return precision;
    }

    @Override
    public Item[] getBuyList() {
        return buyPrices;
    }

    @Override
    public Item[] getSellList() {
        return sellPrices;
    }

    /** The shown buy entries: the count the answer gives, at most as many as it holds. */
    @Override
    public int getBuyCount() {
        return Math.min(buyCount, buyPrices.length);
    }

    @Override
    public int getSellCount() {
        return Math.min(sellCount, sellPrices.length);
    }

    @Override
    public int getRowCount() {
        return Math.max(getBuyCount(), getSellCount());
    }
}
