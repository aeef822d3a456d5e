package com.elveza.emlive.sdk.cash.model;

/**
 * Exchanges tickets for diamonds: the chosen exchange item, how many, and a unique sign so that a
 * repeated request is not booked twice.
 */
public class ExchangeBody extends BaseCashBody {

    private String exchange_id;
    private int exchange_num;
    private String guid;

    public void setExchange_id(String exchange_id) {
        this.exchange_id = exchange_id;
    }

    public void setExchange_num(int exchange_num) {
        this.exchange_num = exchange_num;
    }

    public void setGuid(String guid) {
        this.guid = guid;
    }
}
