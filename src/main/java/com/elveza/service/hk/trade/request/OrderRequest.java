/*
 * Builds the parameter map of the query for how many shares an order can trade. Every value is
 * fixed in the constructor, and toParams writes each one through putIfNotEmpty, ending with the
 * Type code.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * Asks how many shares can be bought or sold: account, price, stock and type, order attribute,
 * currency, lot size and the trading parameter code of the stock.
 */
public class OrderRequest extends BaseRequest {
    private final String fundAccount;
    private final String price;
    private final String stockType;
    private final String entrustAttribute;
    private final String currency;
    private final String lotSize;
    private final String tradeParamCode;

    /**
     * Takes eight strings in a fixed order. Since all share one type, swapping price and lotSize,
     * or currency and stockType, would still compile.
     */
    public OrderRequest(String fundAccount, String price, String stockCode, String stockType, String entrustAttribute,
                        String currency, String lotSize, String tradeParamCode) {
        this.fundAccount = fundAccount;
        this.price = price;
        // stockCode is the inherited field, kept by the base class; toParams here adds no key for
        // it.
        this.stockCode = stockCode;
        this.stockType = stockType;
        this.entrustAttribute = entrustAttribute;
        this.currency = currency;
        this.lotSize = lotSize;
        this.tradeParamCode = tradeParamCode;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        putIfNotEmpty(map, "Wtjg", price);
        putIfNotEmpty(map, "Zqlb", stockType);
        putIfNotEmpty(map, "Wtsx", entrustAttribute);
        putIfNotEmpty(map, "Hblx", currency);
        putIfNotEmpty(map, "Zxdw", lotSize);
        putIfNotEmpty(map, "Jycskdm", tradeParamCode);
        map.put("Type", "4207");
        return map;
    }
}
