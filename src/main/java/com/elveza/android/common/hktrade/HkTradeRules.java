/*
 * Default HK market rules behind HkEntrustTextProvider. They cover price steps from
 * PriceTickHelper's tick tables, amount rounding, localized prompts, buy and sell eligibility
 * checks and order-type option lists. The price step methods choose the tick table by stock type
 * and then format the price one step in the given direction. AgtTradeRules extends this class and
 * overrides the tick, option and order-flag methods.
 */
package com.elveza.android.common.hktrade;

import com.elveza.android.hk.trade.order.PriceTickHelper;
import com.elveza.android.hk.trade.widget.OrderDictPopup;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.service.hk.trade.bean.StockInfo;
import com.elveza.service.hk.trade.common.HkTradeDict;
import com.elveza.stock.bean.Stock;

/**
 * 港股交易规则
 */
public class HkTradeRules implements HkEntrustTextProvider {

    @Override
    public String formatPriceHint(String rawPrice, String sideMarker) {
        return PriceTickHelper.formatAmountValue(rawPrice, sideMarker);
    }

    @Override
    public String buildPriceHint(String rawPrice, String sideMarker) {
        return PriceTickHelper.formatPositiveAmount(rawPrice, sideMarker);
    }

    @Override
    public String buildEntrustMessage(Stock stock, String price, int direction, String amount, String side) {
        // Stock type 1 uses getPriceTick. A null stock or any other type uses the HK tick table.
        // The chosen unit then steps the price in the given direction.
        double unit = stock == null || stock.getStockType() != 1
                ? PriceTickHelper.getHkPriceTick(price, side)
                : PriceTickHelper.getPriceTick(price, side);

        return PriceTickHelper.formatPriceValue(price, direction, unit);
    }

    @Override
    public String buildEntrustMessageAlt(Stock stock, String price, int direction, String amount, String side) {
        // Makes the same stock-type choice as buildEntrustMessage but with the Exclusive tick
        // lookups and the positive-value formatter.
        double unit = stock == null || stock.getStockType() != 1
                ? PriceTickHelper.getHkPriceTickExclusive(price, side)
                : PriceTickHelper.getPriceTickExclusive(price, side);

        return PriceTickHelper.formatPositivePriceValue(price, direction, unit);
    }

    @Override
    public String buildConfirmMessage(String rawAmount, int direction, int buyType, String side) {
        // Direction 2 floors the amount to a multiple; any other direction floors to a lot step.
        return (direction == 2 ?
                PriceTickHelper.floorToMultiple(rawAmount, buyType, side)
                : PriceTickHelper.floorToLotStep(rawAmount, buyType, side));
    }

    @Override
    public String getMarketName(StockInfo stock) {
        // A null stock gives an empty string rather than null.
        return stock == null ? "" : stock.getmMrdw();
    }

    @Override
    public String getPeriodName(int number) {
        // Only 2 selects the buy prompt; every other number gives the sell prompt.
        return number == 2 ? LocaleResources.getString("wpstdr", "请输入买入价格")
                : LocaleResources.getString("kofxji", "请输入卖出价格");
    }

    @Override
    public String getDirectionName(int number) {
        // As in getPeriodName, 2 selects the buy text and anything else the sell text.
        return number == 2 ? LocaleResources.getString("axnkoz", "请输入买入数量")
                : LocaleResources.getString("jsjuke", "请输入卖出数量");
    }

    @Override
    public boolean canBuy(String stock, StockInfo systemData, int number) {
        if (number == 2) {
            // True only when number is 2, the market string equals the scdm_hk value, systemData
            // is present and its currency matches none of hblx_hkd, hblx_cny or hblx_usd. A null
            // currency passes, since equals against null is false.
            return (HkTradeDict.scdm_hk.getValue().equals(stock)) &&
                    (systemData != null) &&
                    !(HkTradeDict.hblx_hkd.getValue().equals(systemData.getmHblx()))
                    && !(HkTradeDict.hblx_cny.getValue().equals(systemData.getmHblx()))
                    && !(HkTradeDict.hblx_usd.getValue().equals(systemData.getmHblx()));
        }
        return false;
    }

    @Override
    public String getTradeTypeText() {
        // getTipText returns the same localized string.
        return LocaleResources.getString("qsxmlm", "超过涨跌停区间");
    }

    @Override
    public String getTipText() {
        return LocaleResources.getString("qsxmlm", "超过涨跌停区间");
    }

    @Override
    public boolean canSell(StockInfo systemData, int number) {
        if (number == 2) {
            // True only for number 2 with a non-null systemData whose Xzjylx is "2" or "3".
            return (systemData != null) &&
                    (("2".equals(systemData.getXzjylx())) || ("3".equals(systemData.getXzjylx())));
        }
        return false;
    }

    @Override
    public HkTradeDict[] getDictOptions(StockInfo stock) {
        // Stocks with Sfap enabled get apxDicts; all others, including null, get orderDicts.
        return isSfapEnabled(stock) ? OrderDictPopup.apxDicts : OrderDictPopup.orderDicts;
    }

    @Override
    public HkTradeDict getDefaultDict() {
        return PriceTickHelper.getCurrentTradeDict();
    }

    @Override
    public String buildOrderMessage(Stock stock, String price, String amount, String side) {
        // Returns the tick as text through String.valueOf(double), so a tick of 0.01 gives "0.01"
        // and a tick of 1 gives "1.0".
        String limit = stock == null || stock.getStockType() != 1
                ? String.valueOf(PriceTickHelper.getHkPriceTick(price, side))
                : String.valueOf(PriceTickHelper.getPriceTick(price, side));
        return limit;
    }

    @Override
    public String buildOrderMessageAlt(Stock stock, String price, String amount, String side) {
        String limit = stock == null || stock.getStockType() != 1
                ? String.valueOf(PriceTickHelper.getHkPriceTickExclusive(price, side))
                : String.valueOf(PriceTickHelper.getPriceTickExclusive(price, side));
        return limit;
    }

    protected boolean isSfapEnabled(StockInfo stockInfo) {
        // A null stockInfo or any Sfap value other than "1" counts as disabled.
        return stockInfo != null && "1".equals(stockInfo.getmSfap());
    }

    @Override
    public boolean isOrderAllowed() {
        // AgtTradeRules overrides this to false.
        return true;
    }

    @Override
    public String getStatusText() {
        return "HK";
    }
}
