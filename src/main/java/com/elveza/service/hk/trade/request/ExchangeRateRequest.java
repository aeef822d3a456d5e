/*
 * A Type 4303 request taking a fund account and an Hblx value; each is added only when non-empty.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class ExchangeRateRequest extends BaseRequest {

    private String fundAccount;
    private String exchangeCode; //汇币类型

    public ExchangeRateRequest(String zjzh, String hblx) {
        this.fundAccount = zjzh;
        this.exchangeCode = hblx;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Zjzh", fundAccount);
        // A non-empty exchangeCode overwrites the Hblx the base map derived from the market code,
        // while an empty one keeps that derived value.
        putIfNotEmpty(map, "Hblx", exchangeCode);
        map.put("Type", "4303");
        return map;
    }
}
