/*
 * A Type 4214 request carrying a Jylb value and a stock code. Zqdm is added once by the base map
 * and again here with the same value.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

/**
 * 交易类别请求
 */
public class TradeTypeRequest extends BaseRequest {

    private String tradeType;

    public TradeTypeRequest(String jylb, String stockCode) {
        this.tradeType = jylb;
        this.stockCode = stockCode;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        putIfNotEmpty(map, "Jylb", tradeType);
        putIfNotEmpty(map, "Zqdm", stockCode);
        map.put("Type", "4214");
        return map;
    }
}
