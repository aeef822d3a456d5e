/*
 * Copies a 5056 quote reply into the HqData the page holds: parse checks the reply and its request
 * number, copies the price fields, then fills the ten PriceLevels slots through fill. Every read
 * goes through number, which keeps the old value when a key is missing or not numeric.
 */
package com.elveza.android.porfolio.hq.parser;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.porfolio.hq.model.PriceLevels;
import com.elveza.android.sdk.net.socket.protocol.p5056.BasicInfoProtocol;

/**
 * Reads a quote reply (protocol 5056) into the trade page's quote: prices, limit prices, decimal
 * places and the five buy and sell levels. A push carries only changed values; the others stay.
 */
public final class BasicInfoParser {
    /**
     * Ordered from sell 5 to sell 1, so index i lands in levels slot i and sell 1 reaches slot 4
     * (SELL_1).
     */
    private static final DataKey<?>[] SELL_PRICES = {BasicInfoProtocol.SALE5_PRICE, BasicInfoProtocol.SALE4_PRICE,
            BasicInfoProtocol.SALE3_PRICE, BasicInfoProtocol.SALE2_PRICE, BasicInfoProtocol.SALE1_PRICE};
    private static final DataKey<?>[] SELL_COUNTS = {BasicInfoProtocol.SALE5_COUNT, BasicInfoProtocol.SALE4_COUNT,
            BasicInfoProtocol.SALE3_COUNT, BasicInfoProtocol.SALE2_COUNT, BasicInfoProtocol.SALE1_COUNT};
    /**
     * Ordered from buy 1 to buy 5; parse adds BUY_1 (5), so buy i+1 lands in slot 5+i.
     */
    private static final DataKey<?>[] BUY_PRICES = {BasicInfoProtocol.buy1Price, BasicInfoProtocol.buy2Price,
            BasicInfoProtocol.buy3Price, BasicInfoProtocol.buy4Price, BasicInfoProtocol.buy5Price};
    private static final DataKey<?>[] BUY_COUNTS = {BasicInfoProtocol.BUY1_COUNT, BasicInfoProtocol.BUY2_COUNT,
            BasicInfoProtocol.BUY3_COUNT, BasicInfoProtocol.BUY4_COUNT, BasicInfoProtocol.BUY5_COUNT};

    private BasicInfoParser() {
    }

    /** False when there is no reply, or it answers another request than requestSeq. */
    public static boolean parse(Job job, HqData hq, int requestSeq) {
        DataBundle reply = job.getResponse();
        if (reply == null || hq == null) {
            return false;
        }
        // A reply with no REQ_ID is accepted; only an id that is present and differs from
        // requestSeq is rejected, such as a late answer to an earlier request.
        Integer reqId = reply.get(BasicInfoProtocol.REQ_ID);
        if (reqId != null && reqId != requestSeq) {
            return false;
        }
        DataBundle values = reply.get(BasicInfoProtocol.ORDER_QUEUE);
        if (values == null) {
            return false;
        }
        hq.currentPrice = number(values, BasicInfoProtocol.NEW_PRICE, hq.currentPrice);
        hq.ystdClosePrice = number(values, BasicInfoProtocol.YESTERDAY_CLOSE, hq.ystdClosePrice);
        hq.highPrice = number(values, BasicInfoProtocol.HIGH_PRICE, hq.highPrice);
        hq.lowPrice = number(values, BasicInfoProtocol.LOW_PRICE, hq.lowPrice);
        hq.limitUpPrice = number(values, BasicInfoProtocol.TOP_PRICE, hq.limitUpPrice);
        hq.limitDownPrice = number(values, BasicInfoProtocol.LIMIT_PRICE, hq.limitDownPrice);
        // DEL_LEN is read as a long and narrowed to int, with the current decimal places as the
        // fallback.
        hq.decimalDigits = (int) number(values, BasicInfoProtocol.DEL_LEN, hq.decimalDigits);

        // The levels may sit in a further ORDER_QUEUE bundle inside values; when there is none,
        // they are read from values itself.
        DataBundle book = values.get(BasicInfoProtocol.ORDER_QUEUE);
        if (book == null) {
            book = values;
        }
        // Created once and then reused, so levels missing from a later reply keep their earlier
        // price and volume.
        if (hq.priceLevels == null) {
            hq.priceLevels = new PriceLevels();
        }
        for (int i = 0; i < 5; i++) {
            fill(hq.priceLevels, i, book, SELL_PRICES[i], SELL_COUNTS[i]);
            fill(hq.priceLevels, PriceLevels.BUY_1 + i, book, BUY_PRICES[i], BUY_COUNTS[i]);
        }
        return true;
    }

    /**
     * Creates the slot on first use, then overwrites only the price and volume that the bundle
     * carries.
     */
    private static void fill(PriceLevels levels, int index, DataBundle book, DataKey<?> price, DataKey<?> count) {
        PriceLevels.Level level = levels.levels[index];
        if (level == null) {
            level = new PriceLevels.Level();
            levels.levels[index] = level;
        }
        level.price = number(book, price, level.price);
        level.volume = number(book, count, level.volume);
    }

    /**
     * Also used by MinuteParser. Any Number is cut to a long (a Double of 12.9 gives 12); null or
     * any other type gives the fallback.
     */
    static long number(DataBundle bundle, DataKey<?> key, long fallback) {
        Object value = bundle.get(key);
        return value instanceof Number ? ((Number) value).longValue() : fallback;
    }
}
