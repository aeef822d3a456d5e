/*
 * Checks that a 5056 response matches the caller's request id, then merges its quote fields into
 * the caller's StockGroupPriceData and five-level buy/sell data. Each field is read with the
 * object's current value as the default, so a push package that carries only some fields updates
 * just those and keeps the rest. After merging raw prices, it derives formatted strings, the
 * change against yesterday's close, the change rate and colour codes. Trading status is read only
 * from non-push responses. The buy/sell levels are merged from two bundles, and values from the
 * second override the first wherever both are present.
 */
package com.elveza.service.trade.minute;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;
import com.elveza.android.sdk.net.socket.protocol.p5056.dto.StockStatus;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;

public class Quote5056Parser {
    public static boolean parseIfMatched(Job job, StockGroupPriceData stockData, BuySellFiveRespData buySellData, int reqId) {
        DataBundle mapData = job.getResponse();
        if (mapData == null || stockData == null) {
            return false;
        }
        // A reply to another request id is ignored and leaves both targets untouched.
        if (mapData.get(BasicInfoProtocol.REQ_ID).intValue() != reqId) {
            return false;
        }
        fillStockData(stockData, buySellData, mapData);
        return true;
    }

    public static void fillStockData(StockGroupPriceData data, BuySellFiveRespData buySellData, DataBundle mapData) {
        boolean isPushPackage = mapData.get(ExtraField.PUSH_FLAG).isPush();
        data.setPush(isPushPackage);
        Logger.e("RespPackage5056", "isPushPackage=" + isPushPackage);
        if (!isPushPackage) {
            // Push packages leave the earlier status as it was, since the status is only refreshed
            // here.
            data.setStockStatus(mapData.get(BasicInfoProtocol.ORDER_QUEUE).get(BasicInfoProtocol.STOCK_STATUS) == StockStatus.NORMAL);
        }
        // Price fields are read from the bundle nested under ORDER_QUEUE, not from the top-level
        // response.
        fillPriceFields(mapData.get(BasicInfoProtocol.ORDER_QUEUE), data, buySellData);
    }

    /**
     * Each level reads with its current value as the default, so a level missing from the bundle
     * keeps its previous price and count.
     */
    private static void fillBuySellFive(DataBundle valueMapData, BuySellFiveRespData buySellData) {
        buySellData.buy1 = valueMapData.get(BasicInfoProtocol.buy1Price, Long.valueOf(buySellData.buy1)).longValue();
        buySellData.buy1_count = valueMapData.get(BasicInfoProtocol.BUY1_COUNT, Long.valueOf(buySellData.buy1_count)).longValue();
        buySellData.buy2 = valueMapData.get(BasicInfoProtocol.buy2Price, Long.valueOf(buySellData.buy2)).longValue();
        buySellData.buy2_count = valueMapData.get(BasicInfoProtocol.BUY2_COUNT, Long.valueOf(buySellData.buy2_count)).longValue();
        buySellData.buy3 = valueMapData.get(BasicInfoProtocol.buy3Price, Long.valueOf(buySellData.buy3)).longValue();
        buySellData.buy3_count = valueMapData.get(BasicInfoProtocol.BUY3_COUNT, Long.valueOf(buySellData.buy3_count)).longValue();
        buySellData.buy4 = valueMapData.get(BasicInfoProtocol.buy4Price, Long.valueOf(buySellData.buy4)).longValue();
        buySellData.buy4_count = valueMapData.get(BasicInfoProtocol.BUY4_COUNT, Long.valueOf(buySellData.buy4_count)).longValue();
        buySellData.buy5 = valueMapData.get(BasicInfoProtocol.buy5Price, Long.valueOf(buySellData.buy5)).longValue();
        buySellData.buy5_count = valueMapData.get(BasicInfoProtocol.BUY5_COUNT, Long.valueOf(buySellData.buy5_count)).longValue();
        buySellData.sale1 = valueMapData.get(BasicInfoProtocol.SALE1_PRICE, Long.valueOf(buySellData.sale1)).longValue();
        buySellData.sale1_count = valueMapData.get(BasicInfoProtocol.SALE1_COUNT, Long.valueOf(buySellData.sale1_count)).longValue();
        buySellData.sale2 = valueMapData.get(BasicInfoProtocol.SALE2_PRICE, Long.valueOf(buySellData.sale2)).longValue();
        buySellData.sale2_count = valueMapData.get(BasicInfoProtocol.SALE2_COUNT, Long.valueOf(buySellData.sale2_count)).longValue();
        buySellData.sale3 = valueMapData.get(BasicInfoProtocol.SALE3_PRICE, Long.valueOf(buySellData.sale3)).longValue();
        buySellData.sale3_count = valueMapData.get(BasicInfoProtocol.SALE3_COUNT, Long.valueOf(buySellData.sale3_count)).longValue();
        buySellData.sale4 = valueMapData.get(BasicInfoProtocol.SALE4_PRICE, Long.valueOf(buySellData.sale4)).longValue();
        buySellData.sale4_count = valueMapData.get(BasicInfoProtocol.SALE4_COUNT, Long.valueOf(buySellData.sale4_count)).longValue();
        buySellData.sale5 = valueMapData.get(BasicInfoProtocol.SALE5_PRICE, Long.valueOf(buySellData.sale5)).longValue();
        buySellData.sale5_count = valueMapData.get(BasicInfoProtocol.SALE5_COUNT, Long.valueOf(buySellData.sale5_count)).longValue();
    }

    private static void fillPriceFields(DataBundle valueMapData, StockGroupPriceData data, BuySellFiveRespData buySellData) {
        // When the bundle holds its own ORDER_QUEUE entry, that bundle is merged first; the call
        // at the end may then override it.
        DataBundle priceMapData = valueMapData.get(BasicInfoProtocol.ORDER_QUEUE);
        if (priceMapData != null) {
            fillBuySellFive(priceMapData, buySellData);
        }
        // Yesterday's close is updated first because the open price default, the change, the rate
        // and every colour below are computed from it.
        data.setYesterdayClosePrice(valueMapData.get(BasicInfoProtocol.YESTERDAY_CLOSE, Long.valueOf(data.getYesterdayClosePrice())).longValue());
        // A missing open price falls back to yesterday's close, and it is only formatted, not
        // stored; e.g. with close 1000 and no open, the open shows 1000 and its colour compares
        // equal.
        long openPrice = valueMapData.get(BasicInfoProtocol.OPEN_PRICE, Long.valueOf(data.getYesterdayClosePrice())).longValue();
        data.setNewPrice(valueMapData.get(BasicInfoProtocol.NEW_PRICE, Long.valueOf(data.getNewPrice())).longValue());
        data.setHighPrice(valueMapData.get(BasicInfoProtocol.HIGH_PRICE, Long.valueOf(data.getHighPrice())).longValue());
        data.setLowPrice(valueMapData.get(BasicInfoProtocol.LOW_PRICE, Long.valueOf(data.getLowPrice())).longValue());
        data.setTopprice(valueMapData.get(BasicInfoProtocol.TOP_PRICE, Long.valueOf(data.getTopprice())).longValue());
        data.setLimitprice(valueMapData.get(BasicInfoProtocol.LIMIT_PRICE, Long.valueOf(data.getLimitprice())).longValue());
        data.setDelLen(valueMapData.get(BasicInfoProtocol.DEL_LEN, Short.valueOf(data.getDelLen())).shortValue());
        long yesterdayClosePrice = data.getYesterdayClosePrice();
        long newPrice = data.getNewPrice();
        // A new price of 0 shows the change as ZERO rather than a drop of the whole close, e.g.
        // close 1000 would otherwise give -1000.
        if (newPrice == 0) {
            data.setStrDeltaPrice(PriceFormatter.ZERO);
        } else {
            // The difference is cast to int before formatting, e.g. new 1050 and close 1000 give
            // 50, formatted with the stored decimal length.
            data.setStrDeltaPrice(PriceFormatter.formatPrice((int) (newPrice - yesterdayClosePrice), data.getDelLen(), data.getDelLen()));
        }
        data.setStrYesterdayClosePrice(PriceFormatter.formatPrice(yesterdayClosePrice, data.getDelLen()));
        // The derived settle string comes from the new price and close, both cast to int.
        data.setYesterdaySettle(PriceFormatter.formatPrice(PriceFormatter.computeYesterdaySettle((int) newPrice, (int) yesterdayClosePrice), data.getDelLen()));
        data.setStrNewPrice(PriceFormatter.formatPrice((int) newPrice, data.getDelLen(), data.getDelLen()));
        data.setNewPrice((int) newPrice);
        data.setStrDeltaRate(PriceFormatter.formatRate(newPrice, yesterdayClosePrice));
        data.setNewPriceColor(PriceFormatter.priceColorCode(newPrice, yesterdayClosePrice));
        long highPrice = data.getHighPrice();
        data.setStrHighPrice(PriceFormatter.formatPrice(highPrice, data.getDelLen()));
        data.setHighPriceColor(PriceFormatter.priceColorCode(highPrice, data.getYesterdayClosePrice()));
        data.setHighPrice((int) highPrice);
        long lowPrice = data.getLowPrice();
        data.setStrLowPrice(PriceFormatter.formatPrice(lowPrice, data.getDelLen()));
        data.setLowPriceColor(PriceFormatter.priceColorCode(lowPrice, data.getYesterdayClosePrice()));
        data.setLowPrice((int) lowPrice);
        data.setStrOpenPrice(PriceFormatter.formatPrice(openPrice, data.getDelLen()));
        data.setOpenPriceColor(PriceFormatter.priceColorCode(openPrice, data.getYesterdayClosePrice()));
        long topprice = data.getTopprice();
        data.setTopprice(topprice);
        data.setStrTopPrice(PriceFormatter.formatPrice(topprice, data.getDelLen()));
        long limitprice = data.getLimitprice();
        data.setLimitprice(limitprice);
        data.setStrDownPrice(PriceFormatter.formatPrice(limitprice, data.getDelLen()));
        DataBundle timeValueMapData = valueMapData.get(BasicInfoProtocol.ORDER_QUEUE);
        if (timeValueMapData != null) {
            // When the nested ORDER_QUEUE bundle exists, it must carry both START_TIME and
            // END_TIME, since each is unboxed directly.
            data.setStartTime(timeValueMapData.get(BasicInfoProtocol.START_TIME).intValue());
            data.setEndTime(timeValueMapData.get(BasicInfoProtocol.END_TIME).intValue());
        }
        // This second merge reads the outer bundle, so any level present there replaces the value
        // taken from the nested bundle above.
        fillBuySellFive(valueMapData, buySellData);
    }
}
