/*
 * Builds the Type 4102 entrust request from date, number, price, quantity and entrust type plus
 * the stock code. All of them are passed as strings to the constructor.
 */
package com.elveza.service.hk.trade.request;

import java.util.Map;

public class SubmitEntrustRequest extends BaseRequest {
    private String entrustDate;// 委托日期
    private String entrustNo; //委托编号
    private String entrustPrice; //委托价格
    private String entrustQty; //委托数量
    private String entrustType; //委托类型

    public SubmitEntrustRequest(String entrustDate, String entrustNo, String entrustPrice, String entrustQty, String entrustType, String stockCode) {
        this.entrustDate = entrustDate;
        this.entrustNo = entrustNo;
        this.entrustPrice = entrustPrice;
        this.entrustQty = entrustQty;
        this.entrustType = entrustType;
        this.stockCode = stockCode;
    }

    @Override
    public Map toParams() {
        Map map = super.toParams();
        // These keys are lower-case (wtrq, wtbh, wtjg, wtsl, wtlx), unlike the capitalized keys
        // elsewhere, so the map holds them as distinct keys. Empty values are left out rather than
        // sent blank.
        putIfNotEmpty(map, "wtrq", entrustDate);
        putIfNotEmpty(map, "wtbh", entrustNo);
        putIfNotEmpty(map, "wtjg", entrustPrice);
        putIfNotEmpty(map, "wtsl", entrustQty);
        putIfNotEmpty(map, "wtlx", entrustType);
        // This repeats the Zqdm the base map already added from stockCode, so the map ends up with
        // the same value.
        putIfNotEmpty(map, "Zqdm", stockCode);
        map.put("Type", "4102");
        return map;
    }
}
