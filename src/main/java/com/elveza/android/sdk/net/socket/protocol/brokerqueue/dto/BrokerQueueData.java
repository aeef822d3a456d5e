package com.elveza.android.sdk.net.socket.protocol.brokerqueue.dto;

/**
 * The broker queue of a Hong Kong stock: the brokers on the buy side and on the sell side, each
 * with its queue number; a list shows as many rows as the longer side has.
 */
public class BrokerQueueData {

    /** One broker in the queue. */
    public static class Item {
        public final int number;
        public final int brokerCode;

        public Item(int number, int brokerCode) {
            this.number = number;
            this.brokerCode = brokerCode;
        }
    }

    private final Item[] buyList;
    private final Item[] sellList;

    public BrokerQueueData(Item[] buyList, Item[] sellList) {
        this.buyList = buyList == null ? new Item[0] : buyList;
        this.sellList = sellList == null ? new Item[0] : sellList;
    }

    public Item[] getBuyList() {
        return buyList;
    }

    public Item[] getSellList() {
        return sellList;
    }

    public int getBuyCount() {
        return buyList.length;
    }

    public int getSellCount() {
        return sellList.length;
    }

    public int getRowCount() {
        return Math.max(buyList.length, sellList.length);
    }
}
