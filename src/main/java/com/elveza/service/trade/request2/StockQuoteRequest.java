/*
 * Builds P5512Protocol request bundles for stock quote fields in two ways: from a plain code
 * string with one fixed list of seventeen fields, or from a Stock object, where the list depends
 * on the stock's market. The Stock path picks the price-direction field by Stock.isUSA() and then
 * widens the list if StockMarketUtil recognises the code with market as a US exchange code. Both
 * methods fill the same four keys and keep no state between calls.
 */
package com.elveza.service.trade.request2;

import com.elveza.android.data.DataBundle;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StockQuoteRequest {

    /**
     * Fixed-list variant: the code string is sent as given and no market check is made, so
     * PRICE_DIRECTION is always used.
     */
    public static DataBundle buildRequest(int filterId, String stkCode, PushType pushType) {
        DataBundle dataBundle = new DataBundle();
        SocketField[] fields = new SocketField[]{
                P5512Protocol.ONE_MINUTE_CHANGE_SLOPE,
                P5512Protocol.ONE_MINUTE_CHANGE,
                P5512Protocol.LATEST_PRICE,
                P5512Protocol.ORDER_DIFF,
                P5512Protocol.ORDER_RATIO,
                P5512Protocol.TURNOVER_RATE,
                P5512Protocol.PREV_CLOSE,
                P5512Protocol.CHANGE_PERCENT,
                P5512Protocol.CHANGE,
                P5512Protocol.OPEN_PRICE,
                P5512Protocol.HIGH_PRICE,
                P5512Protocol.LOW_PRICE,
                P5512Protocol.TOTAL_VOLUME,
                P5512Protocol.CURRENT_VOLUME,
                P5512Protocol.PRICE_DIRECTION,
                P5512Protocol.VOLUME_RATIO,
                P5512Protocol.TRADE_COUNT
        };
        dataBundle.put(P5512Protocol.FILTER_ID, filterId);
        dataBundle.put(P5512Protocol.PUSH_TYPE, pushType);
        dataBundle.put(P5512Protocol.CODE, stkCode);
        dataBundle.put(P5512Protocol.FIELDS, fields);
        return dataBundle;
    }

    public static DataBundle buildStockRequest(int filterId, Stock stock, PushType pushType) {
        // A null stock yields null instead of a bundle, so callers must check the result before
        // sending it.
        if (stock == null) {
            return null;
        }
        // This one string is both sent under CODE and tested by isUsExchangeCode below.
        String stkCode = stock.getStockCodeWithMarket();
        DataBundle dataBundle = new DataBundle();
        SocketField[] fields;
        // The two lists differ only in the fifteenth entry: US_PRICE_DIRECTION when isUSA() is
        // true, PRICE_DIRECTION otherwise.
        if (stock.isUSA()) {
            fields = new SocketField[]{
                    P5512Protocol.ONE_MINUTE_CHANGE_SLOPE,
                    P5512Protocol.ONE_MINUTE_CHANGE,
                    P5512Protocol.LATEST_PRICE,
                    P5512Protocol.ORDER_DIFF,
                    P5512Protocol.ORDER_RATIO,
                    P5512Protocol.TURNOVER_RATE,
                    P5512Protocol.PREV_CLOSE,
                    P5512Protocol.CHANGE_PERCENT,
                    P5512Protocol.CHANGE,
                    P5512Protocol.OPEN_PRICE,
                    P5512Protocol.HIGH_PRICE,
                    P5512Protocol.LOW_PRICE,
                    P5512Protocol.TOTAL_VOLUME,
                    P5512Protocol.CURRENT_VOLUME,
                    P5512Protocol.US_PRICE_DIRECTION,
                    P5512Protocol.VOLUME_RATIO,
                    P5512Protocol.TRADE_COUNT
            };
        } else {
            fields = new SocketField[]{
                    P5512Protocol.ONE_MINUTE_CHANGE_SLOPE,
                    P5512Protocol.ONE_MINUTE_CHANGE,
                    P5512Protocol.LATEST_PRICE,
                    P5512Protocol.ORDER_DIFF,
                    P5512Protocol.ORDER_RATIO,
                    P5512Protocol.TURNOVER_RATE,
                    P5512Protocol.PREV_CLOSE,
                    P5512Protocol.CHANGE_PERCENT,
                    P5512Protocol.CHANGE,
                    P5512Protocol.OPEN_PRICE,
                    P5512Protocol.HIGH_PRICE,
                    P5512Protocol.LOW_PRICE,
                    P5512Protocol.TOTAL_VOLUME,
                    P5512Protocol.CURRENT_VOLUME,
                    P5512Protocol.PRICE_DIRECTION,
                    P5512Protocol.VOLUME_RATIO,
                    P5512Protocol.TRADE_COUNT
            };
        }

        dataBundle.put(P5512Protocol.FILTER_ID, filterId);
        dataBundle.put(P5512Protocol.PUSH_TYPE, pushType);
        dataBundle.put(P5512Protocol.CODE, stkCode);

        // US exchange codes additionally request the 5-day average and the order book levels
        if (StockMarketUtil.isUsExchangeCode(stkCode)) {
            // Arrays.asList returns a fixed-size view, so it is copied into an ArrayList first;
            // calling add on the view would throw UnsupportedOperationException.
            List<SocketField> socketFieldWithReference = new ArrayList<>(Arrays.asList(fields));
            socketFieldWithReference.add(P5512Protocol.AVG_TRADE_AMOUNT_5D);
            socketFieldWithReference.add(P5512Protocol.SELL_1);
            socketFieldWithReference.add(P5512Protocol.SELL_2);
            socketFieldWithReference.add(P5512Protocol.SELL_3);
            socketFieldWithReference.add(P5512Protocol.SELL_4);
            socketFieldWithReference.add(P5512Protocol.SELL_5);
            socketFieldWithReference.add(P5512Protocol.BUY_1);
            socketFieldWithReference.add(P5512Protocol.BUY_2);
            socketFieldWithReference.add(P5512Protocol.BUY_3);
            socketFieldWithReference.add(P5512Protocol.BUY_4);
            // Worked count: 17 base fields plus the 5-day average, five sell levels and four buy
            // levels gives a 27-element array, with the base fields first in their original order.
            SocketField[] allFieldWithReference = new SocketField[socketFieldWithReference.size()];
            socketFieldWithReference.toArray(allFieldWithReference);
            // Replacing fields here means the put below sends the widened list for US codes and
            // the original array otherwise.
            fields = allFieldWithReference;
        }

        dataBundle.put(P5512Protocol.FIELDS, fields);

        return dataBundle;
    }
}
