package com.elveza.emlive.sdk.cash.model;

/**
 * One exchange on offer: so many tickets give so many diamonds.
 */
public class ExchangeItem {

    private String exchange_id;
    private int exchange_virtual_num;
    private int exchange_diamond_num;

    public String getExchange_id() {
        return exchange_id;
    }

    public int getExchange_virtual_num() {
        return exchange_virtual_num;
    }

    public int getExchange_diamond_num() {
        return exchange_diamond_num;
    }
}
