/*
 * Builds the parameter map of a single buy or sell order. The constructor fixes the order itself,
 * and setEntrustPeriod optionally adds the session. setEntrustPeriod returns this, so it can be
 * chained onto the constructor before toParams reads all fields.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * A buy or sell order: stock, direction, price, quantity, order kind and attribute, the quote it
 * was placed on and, for US and dark-pool orders, the trading session (Pqph).
 */
public class EntrustRequest extends BaseRequest {
    private final String direction;
    private final String price;
    private final String quantity;
    private final String entrustType;
    private final String entrustAttribute;
    private final String quoteId;
    private String entrustPeriod;

    public EntrustRequest(String stockCode, String direction, String price, String quantity,
                          String entrustType, String entrustAttribute, String quoteId) {
        // Stores into the inherited stockCode field; this class's toParams writes no key for it
        // itself.
        this.stockCode = stockCode;
        this.direction = direction;
        this.price = price;
        this.quantity = quantity;
        this.entrustType = entrustType;
        this.entrustAttribute = entrustAttribute;
        this.quoteId = quoteId;
    }

    public EntrustRequest setEntrustPeriod(String entrustPeriod) {
        this.entrustPeriod = entrustPeriod;
        return this;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Mmlb", direction);
        putIfNotEmpty(map, "Wtjg", price);
        putIfNotEmpty(map, "Wtsl", quantity);
        putIfNotEmpty(map, "Wtlx", entrustType);
        putIfNotEmpty(map, "Wtsx", entrustAttribute);
        putIfNotEmpty(map, "Bjbh", quoteId);
        // Pqph stays null unless setEntrustPeriod was called, and then it goes through the same
        // putIfNotEmpty as the other keys.
        putIfNotEmpty(map, "Pqph", entrustPeriod);
        map.put("Type", "4101");
        return map;
    }
}
