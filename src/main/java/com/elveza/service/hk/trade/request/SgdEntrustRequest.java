package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * An odd-lot (碎股) sell order: price, quantity, stock and the quote it was placed on.
 */
public class SgdEntrustRequest extends BaseRequest {
    private final String price;
    private final String quantity;
    private final String quoteId;

    public SgdEntrustRequest(String price, String quantity, String stockCode, String quoteId) {
        this.price = price;
        this.quantity = quantity;
        this.stockCode = stockCode;
        this.quoteId = quoteId;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Wtjg", price);
        putIfNotEmpty(map, "Wtsl", quantity);
        putIfNotEmpty(map, "Bjbh", quoteId);
        map.put("Type", "981");
        return map;
    }
}
