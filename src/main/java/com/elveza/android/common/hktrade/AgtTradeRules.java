/*
 * Supplies a fixed variant of the HK order rules by overriding HkTradeRules: price steps are
 * always 0.01, only one order type is offered and isOrderAllowed is false. Amount rounding goes to
 * PriceTickHelper's lot-based floors, chosen by direction.
 */
package com.elveza.android.common.hktrade;

import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.bean.Stock;

/**
 * A股通交易规则
 */
public class AgtTradeRules extends HkTradeRules {

    /**
     * The single-entry array is returned by getDictOptions for every stock, so the option list
     * never changes with the stock.
     */
    private static HkTradeDict[] tradeDicts = new HkTradeDict[]{
            HkTradeDict.wtsx_agt_xjp
    };

    @Override
    public String buildEntrustMessage(Stock stock, String price, int direction, String amount, String side) {
        // Unlike the parent, the step is a fixed 0.01 whatever the stock type, price or side.
        return PriceTickHelper.formatPriceValue(price, direction, 0.01);
    }

    @Override
    public String buildEntrustMessageAlt(Stock stock, String price, int direction, String amount, String side) {
        return PriceTickHelper.formatPositivePriceValue(price, direction, 0.01);
    }

    @Override
    public String buildConfirmMessage(String rawAmount, int direction, int buyType, String side) {
        // Direction 2 floors to a lot multiple; any other direction uses floorToLotStepOrMin.
        return (direction == 2 ?
                PriceTickHelper.floorToLotMultiple(rawAmount, buyType, side)
                : PriceTickHelper.floorToLotStepOrMin(rawAmount, buyType, side));
    }

    @Override
    public HkTradeDict getDefaultDict() {
        return HkTradeDict.wtsx_agt_xjp;
    }

    @Override
    public HkTradeDict[] getDictOptions(StockInfo stock) {
        return tradeDicts;
    }

    @Override
    public String buildOrderMessage(Stock stock, String price, String amount, String side) {
        // Both tick texts are constant and ignore stock, price, amount and side.
        return "0.01";
    }

    @Override
    public String buildOrderMessageAlt(Stock stock, String price, String amount, String side) {
        return "0.01";
    }

    @Override
    public boolean isOrderAllowed() {
        return false;
    }

    @Override
    public String getStatusText() {
        return "A";
    }
}
