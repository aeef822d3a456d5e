/*
 * Overrides the HkTradeRules hooks for the usa trade dictionaries. Each message-building method
 * passes its code and text to one PriceTickHelper call and returns that result. The order-type
 * hooks expose a fixed two-entry HkTradeDict array, with wtsx_usa_xjp as the default.
 */
package com.elveza.android.common.hktrade;

import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.bean.Stock;

public class UsaTradeProvider extends HkTradeRules {

    private static final HkTradeDict[] tradeDicts = new HkTradeDict[]{
            HkTradeDict.wtsx_usa_xjp,
            HkTradeDict.wtsx_usa_sjp
    };

    @Override
    public String buildEntrustMessage(Stock stock, String stockCode, int price, String priceText, String count) {
        return PriceTickHelper.formatDefaultPrice(stockCode, priceText);
    }


    @Override
    public String buildEntrustMessageAlt(Stock stock, String stockCode, int entrustProp, String priceText, String count) {
        return PriceTickHelper.formatSellPrice(stockCode, priceText);
    }

    @Override
    public String buildConfirmMessage(String stockCode, int entrustBs, int entrustProp, String count) {
        // An entrustBs of 2 selects floorToLotMultiple; every other value, including 1, goes to
        // floorToLotStepOrMin.
        if (entrustBs == 2) {
            return PriceTickHelper.floorToLotMultiple(stockCode, entrustProp, count);
        }

        return PriceTickHelper.floorToLotStepOrMin(stockCode, entrustProp, count);
    }

    @Override
    public boolean isOrderAllowed() {
        // With the two entries now in tradeDicts this is true; it turns false only if the array is
        // cut to one entry or none.
        return tradeDicts.length > 1;
    }

    @Override
    public HkTradeDict getDefaultDict() {
        return HkTradeDict.wtsx_usa_xjp;
    }

    @Override
    public HkTradeDict[] getDictOptions(StockInfo stockInfo) {
        // stockInfo is ignored and the shared static array itself is returned, so a caller that
        // writes into it changes the options for every later call.
        return tradeDicts;
    }

    @Override
    public String getStatusText() {
        return "";
    }

    @Override
    public String buildOrderMessage(Stock stock, String stockCode, String priceText, String numText) {
        return PriceTickHelper.getUsTickSizeText(stockCode, priceText);
    }

    @Override
    public String buildOrderMessageAlt(Stock stock, String stockCode, String priceText, String numText) {
        return PriceTickHelper.getUsTickSizeTextExclusive(stockCode, priceText);
    }
}
