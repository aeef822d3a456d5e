/*
 * Applies one 5512 quote response to a caller's StockGroupPriceData and BuySellFiveRespData.
 * parseIfMatches checks that the response's code and REQUEST_ID match the caller's request before
 * handing off to parseMapData. parseMapData reads the push flag and the BODY bundle and calls
 * parsePriceFields. That method fills the twenty depth levels through applyDepthLevels and
 * readDepthLevel, then copies the price fields, formats their strings and colours, and updates the
 * static trade flag. Most missing fields fall back to the target's current value, and zero depth
 * values are skipped, so a partial push adds to the earlier state instead of clearing it.
 */
package com.elveza.service.trade.minute;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.sdk.net.socket.protocol.common.ExtraField;
import com.elveza.android.sdk.net.socket.protocol.p5512.P5512Protocol;
import com.elveza.android.sdk.net.socket.protocol.p5512.dto.TradeStatus;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.service.trade.bean.quote.BuySellFiveRespData;
import com.elveza.service.trade.bean.quote.StockGroupPriceData;
import com.elveza.stock.util.StockMarketUtil;

/**
 * Has only static methods and no fields, so it keeps no state of its own; every result is written
 * into the objects passed in, apart from the trade flag, which is stored statically on
 * StockGroupPriceData.
 */
public class HqRespPackage5512Parser {
    /**
     * Returns true only when the response was applied. It returns false, with nothing written,
     * when the job has no response, priceData is null, codeWithMarket is empty, the code differs,
     * or the request id differs.
     */
    public static boolean parseIfMatches(String codeWithMarket, Job job, StockGroupPriceData priceData, BuySellFiveRespData buySellFiveRespData, int requestId) {
        DataBundle response = job.getResponse();
        if ((response == null) || (priceData == null) || (StringUtils.isEmpty(codeWithMarket)))
            return false;
        // The code echoed in the response is what ties it to this caller, since one job's response
        // may belong to another stock.
        String code = response.get(P5512Protocol.CODE);
        Logger.info("HQRespPackage5512", "P5512:codeWithMarket=" + codeWithMarket + ";requestCode=" + code);
        // The match is exact string equality, so the same security written with a different market
        // prefix or letter case is rejected.
        if (!code.equals(codeWithMarket))
            return false;
        // A response whose code matches but whose REQUEST_ID differs from requestId is dropped, so
        // only the request numbered requestId is applied.
        int responseRequestId = response.get(P5512Protocol.REQUEST_ID).intValue();
        if (responseRequestId != requestId)
            return false;
        // Runs only after both checks pass, so priceData and buySellFiveRespData are changed only
        // for the caller's own request.
        parseMapData(codeWithMarket, priceData, buySellFiveRespData, response);
        return true;
    }

    /**
     * Public and unchecked, so a caller can apply a bundle without the code and request-id match
     * done in parseIfMatches. Fields are written in place into the two target objects.
     */
    public static void parseMapData(String codeWithMarket, StockGroupPriceData priceData, BuySellFiveRespData buySellFiveRespData, DataBundle response) {
        Logger.info("HQRespPackage5512", "P5512:parseRespMapData codeWithMarket=" + codeWithMarket);
        // The push flag is stored on priceData so later consumers can tell an incremental push
        // from a full answer to a request.
        boolean isPush = response.get(ExtraField.PUSH_FLAG).isPush();
        priceData.setPush(isPush);
        DataBundle body = response.get(P5512Protocol.BODY);
        // Depth and prices are always parsed first. parsePriceFields looks for depth only in
        // bundles nested inside body, not in body itself.
        parsePriceFields(codeWithMarket, body, priceData, buySellFiveRespData);
        if (isPush) {
            // For pushes, levels are read a second time from body's own fields. Because this runs
            // afterwards, any non-zero level found directly in body overwrites the value taken
            // from a nested bundle.
            applyDepthLevels(codeWithMarket, body, buySellFiveRespData);
        } else {
            // Trade status is read only for non-push responses, so a push never changes the stock
            // status set by an earlier full response.
            TradeStatus tradeStatus = body.get(P5512Protocol.TRADE_STATUS);
            // Despite its name, the value is true when the status is anything other than HALT or
            // TING_PAI, and a missing (null) status also gives true. setStockStatus receives that
            // value as is.
            boolean isHaltStatus = (tradeStatus != TradeStatus.HALT) && (tradeStatus != TradeStatus.TING_PAI);
            priceData.setStockStatus(isHaltStatus);
        }
    }

    /**
     * Copies the ten sell and ten buy levels into buySellFiveRespData in wire order 0 to 19
     * (sale10 down to sale1, then buy1 up to buy10). Each price or count is replaced only when the
     * new value is non-zero, so absent or zero levels keep what an earlier response set.
     */
    private static void applyDepthLevels(String codeWithMarket, DataBundle bundle, BuySellFiveRespData buySellFiveRespData) {
        // Decides for every level whether the price is taken raw (US codes) or unpacked from its
        // low 22 bits.
        boolean isUsCode = StockMarketUtil.isUsExchangeCode(codeWithMarket);
        long[] depth;

        // Extract and apply 10th sale level
        depth = readDepthLevel(isUsCode, bundle, 0);
        // A zero price or count means "not sent" and keeps the old value, so a level can never be
        // cleared back to zero here. depth[1], the high bits, is ignored.
        buySellFiveRespData.sale10 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale10;
        buySellFiveRespData.sale10_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale10_count;

        // Extract and apply 9th sale level
        depth = readDepthLevel(isUsCode, bundle, 1);
        buySellFiveRespData.sale9 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale9;
        buySellFiveRespData.sale9_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale9_count;

        // Extract and apply 8th sale level
        depth = readDepthLevel(isUsCode, bundle, 2);
        buySellFiveRespData.sale8 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale8;
        buySellFiveRespData.sale8_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale8_count;

        // Extract and apply 7th sale level
        depth = readDepthLevel(isUsCode, bundle, 3);
        buySellFiveRespData.sale7 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale7;
        buySellFiveRespData.sale7_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale7_count;

        // Extract and apply 6th sale level
        depth = readDepthLevel(isUsCode, bundle, 4);
        buySellFiveRespData.sale6 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale6;
        buySellFiveRespData.sale6_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale6_count;

        // Extract and apply 5th sale level
        depth = readDepthLevel(isUsCode, bundle, 5);
        buySellFiveRespData.sale5 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale5;
        buySellFiveRespData.sale5_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale5_count;

        // Extract and apply 4th sale level
        depth = readDepthLevel(isUsCode, bundle, 6);
        buySellFiveRespData.sale4 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale4;
        buySellFiveRespData.sale4_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale4_count;

        // Extract and apply 3rd sale level
        depth = readDepthLevel(isUsCode, bundle, 7);
        buySellFiveRespData.sale3 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale3;
        buySellFiveRespData.sale3_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale3_count;

        // Extract and apply 2nd sale level
        depth = readDepthLevel(isUsCode, bundle, 8);
        buySellFiveRespData.sale2 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale2;
        buySellFiveRespData.sale2_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale2_count;

        // Extract and apply 1st sale level
        depth = readDepthLevel(isUsCode, bundle, 9);
        // Level 9 is the last sell level; the next index switches to the buy side, starting from
        // the best bid.
        buySellFiveRespData.sale1 = depth[0] != 0L ? depth[0] : buySellFiveRespData.sale1;
        buySellFiveRespData.sale1_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.sale1_count;

        // Extract and apply 1st buy level
        depth = readDepthLevel(isUsCode, bundle, 10);
        // Index 10 maps to buy1, so buy levels ascend from here while sell levels descended above.
        buySellFiveRespData.buy1 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy1;
        buySellFiveRespData.buy1_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy1_count;

        // Extract and apply 2nd buy level
        depth = readDepthLevel(isUsCode, bundle, 11);
        buySellFiveRespData.buy2 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy2;
        buySellFiveRespData.buy2_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy2_count;

        // Extract and apply 3rd buy level
        depth = readDepthLevel(isUsCode, bundle, 12);
        buySellFiveRespData.buy3 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy3;
        buySellFiveRespData.buy3_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy3_count;

        // Extract and apply 4th buy level
        depth = readDepthLevel(isUsCode, bundle, 13);
        buySellFiveRespData.buy4 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy4;
        buySellFiveRespData.buy4_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy4_count;

        // Extract and apply 5th buy level
        depth = readDepthLevel(isUsCode, bundle, 14);
        buySellFiveRespData.buy5 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy5;
        buySellFiveRespData.buy5_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy5_count;

        // Extract and apply 6th buy level
        depth = readDepthLevel(isUsCode, bundle, 15);
        buySellFiveRespData.buy6 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy6;
        buySellFiveRespData.buy6_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy6_count;

        // Extract and apply 7th buy level
        depth = readDepthLevel(isUsCode, bundle, 16);
        buySellFiveRespData.buy7 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy7;
        buySellFiveRespData.buy7_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy7_count;

        // Extract and apply 8th buy level
        depth = readDepthLevel(isUsCode, bundle, 17);
        buySellFiveRespData.buy8 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy8;
        buySellFiveRespData.buy8_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy8_count;

        // Extract and apply 9th buy level
        depth = readDepthLevel(isUsCode, bundle, 18);
        buySellFiveRespData.buy9 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy9;
        buySellFiveRespData.buy9_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy9_count;

        // Extract and apply 10th buy level
        depth = readDepthLevel(isUsCode, bundle, 19);
        buySellFiveRespData.buy10 = depth[0] != 0L ? depth[0] : buySellFiveRespData.buy10;
        // A buy10 price or count of zero likewise leaves the previous buy10 data in place.
        buySellFiveRespData.buy10_count = depth[2] != 0L ? depth[2] : buySellFiveRespData.buy10_count;
    }


    /**
     * 深度行情信息
     * [level] 0-19，卖10—卖1，买1—买10
     * @return [价格, 高位值, 数量]
     */
    private static long[] readDepthLevel(boolean isUsCode, DataBundle bundle, int level) {
        // Slot 0 holds the price, slot 1 the bits above the price, and slot 2 the count. All three
        // stay zero when nothing is found.
        long[] levelValues = new long[3];
        // Holds the raw price field, which for non-US codes packs a price together with extra high
        // bits. It stays 0 when the key is absent.
        long combinedFlag = 0;
        // Stays 0 when the count key is absent, which applyDepthLevels reads as "keep the previous
        // count".
        long orderCountNumber = 0;

        // A level outside 0 to 19 matches no case, so an all-zero array is returned and the caller
        // changes nothing.
        switch (level) {
            case 0:  // 10th level
                // The bundle lookup is done twice, once for the null test and once for the value.
                // The null test is needed because assigning a null boxed value to a long would
                // throw while unboxing.
                if (bundle.get(P5512Protocol.SELL10_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL10_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL10_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL10_COUNT);
                }
                break;
            case 1:  // 9th level
                // Each case repeats the same pattern for its own pair of price and count keys.
                // Only the key constants differ.
                if (bundle.get(P5512Protocol.SELL9_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL9_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL9_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL9_COUNT);
                }
                break;
            case 2:  // 8th level
                if (bundle.get(P5512Protocol.SELL8_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL8_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL8_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL8_COUNT);
                }
                break;
            case 3:  // 7th level
                if (bundle.get(P5512Protocol.SELL7_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL7_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL7_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL7_COUNT);
                }
                break;
            case 4:  // 6th level
                if (bundle.get(P5512Protocol.SELL6_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL6_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL6_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL6_COUNT);
                }
                break;
            case 5:  // 5th level
                if (bundle.get(P5512Protocol.SELL5_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL5_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL5_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL5_COUNT);
                }
                break;
            case 6:  // 4th level
                if (bundle.get(P5512Protocol.SELL4_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL4_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL4_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL4_COUNT);
                }
                break;
            case 7:  // 3rd level
                if (bundle.get(P5512Protocol.SELL3_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL3_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL3_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL3_COUNT);
                }
                break;
            case 8:  // 2nd level
                if (bundle.get(P5512Protocol.SELL2_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL2_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL2_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL2_COUNT);
                }
                break;
            case 9:  // 1st level
                if (bundle.get(P5512Protocol.SELL1_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.SELL1_PRICE);
                }
                if (bundle.get(P5512Protocol.SELL1_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.SELL1_COUNT);
                }
                break;
            // Buy cases start here, so level 10 is the best bid, mirroring level 9 as the best
            // offer.
            case 10: // 1st buy level
                if (bundle.get(P5512Protocol.BUY1_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY1_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY1_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY1_COUNT);
                }
                break;
            case 11: // 2nd buy level
                if (bundle.get(P5512Protocol.BUY2_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY2_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY2_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY2_COUNT);
                }
                break;
            case 12: // 3rd buy level
                if (bundle.get(P5512Protocol.BUY3_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY3_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY3_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY3_COUNT);
                }
                break;
            case 13: // 4th buy level
                if (bundle.get(P5512Protocol.BUY4_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY4_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY4_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY4_COUNT);
                }
                break;
            case 14: // 5th buy level
                if (bundle.get(P5512Protocol.BUY5_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY5_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY5_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY5_COUNT);
                }
                break;
            case 15: // 6th buy level
                if (bundle.get(P5512Protocol.BUY6_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY6_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY6_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY6_COUNT);
                }
                break;
            case 16: // 7th buy level
                if (bundle.get(P5512Protocol.BUY7_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY7_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY7_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY7_COUNT);
                }
                break;
            case 17: // 8th buy level
                if (bundle.get(P5512Protocol.BUY8_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY8_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY8_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY8_COUNT);
                }
                break;
            case 18: // 9th buy level
                if (bundle.get(P5512Protocol.BUY9_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY9_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY9_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY9_COUNT);
                }
                break;
            case 19: // 10th buy level
                // The last case covers the tenth buy level. No default case exists, so unknown
                // levels leave the zero defaults.
                if (bundle.get(P5512Protocol.BUY10_PRICE) != null) {
                    combinedFlag = bundle.get(P5512Protocol.BUY10_PRICE);
                }
                if (bundle.get(P5512Protocol.BUY10_COUNT) != null) {
                    orderCountNumber = bundle.get(P5512Protocol.BUY10_COUNT);
                }
                break;
        }

        // US prices are not packed, so the whole value is both the price and the "high" slot.
        if (isUsCode) {
            levelValues[0] = combinedFlag;
            levelValues[1] = combinedFlag;
        } else {
            // 低22位为价格，其余高位单独取出
            levelValues[0] = combinedFlag & 0x3fffff;
            // The mask is an int literal with its top bit set, so it sign-extends to long and
            // keeps every bit from 22 upward. The arithmetic shift then gives 3 for the example
            // above.
            levelValues[1] = (combinedFlag & 0xffc00000) >> 22;
        }

        // The count is never unpacked, for US and non-US codes alike.
        levelValues[2] = orderCountNumber;

        return levelValues;
    }

    /**
     * Fills depth levels, then the numeric prices, their formatted strings and colours, the price
     * precision fields, the static trade flag and the US pre- and post-market data. Every numeric
     * read uses the target's current value as its default, except the open price, which defaults
     * to yesterday's close.
     */
    private static void parsePriceFields(String codeWithMarket, DataBundle bundle, StockGroupPriceData stockGroupPriceData, BuySellFiveRespData buySellFiveRespData) {
        // Depth is searched in a nested DEPTH_DATA bundle first and then in a nested BODY bundle.
        // If neither exists, the depth levels stay as they were.
        DataBundle depthData = bundle.get(P5512Protocol.DEPTH_DATA);
        if (depthData != null) {
            applyDepthLevels(codeWithMarket, depthData, buySellFiveRespData);
        } else {
            depthData = bundle.get(P5512Protocol.BODY);
            if (depthData != null)
                applyDepthLevels(codeWithMarket, depthData, buySellFiveRespData);
        }
        // Yesterday's close is updated first because the open-price default, the delta string, the
        // rate and every colour below are computed against it.
        stockGroupPriceData.setYesterdayClosePrice(bundle.get(P5512Protocol.YESTERDAY_CLOSE_PRICE, stockGroupPriceData.getYesterdayClosePrice()));
        // Read back from the object so that a missing field yields the earlier stored close rather
        // than zero.
        long yesterdayClosePrice = stockGroupPriceData.getYesterdayClosePrice();
        // The open price is kept only in a local variable. With no OPEN_PRICE field it becomes
        // yesterday's close, and only its string and colour are stored.
        long openPrice = bundle.get(P5512Protocol.OPEN_PRICE, Long.valueOf(stockGroupPriceData.getYesterdayClosePrice()));
        stockGroupPriceData.setNewPrice(bundle.get(P5512Protocol.NEW_PRICE, stockGroupPriceData.getNewPrice()));
        long newPrice = stockGroupPriceData.getNewPrice();
        // The server's delta price and rate are stored as sent, but the displayed delta strings
        // below are recomputed from the new price and yesterday's close instead.
        int deltaPrice = bundle.get(P5512Protocol.DELTA_PRICE, stockGroupPriceData.getDeltaPrice());
        stockGroupPriceData.setDeltaPrice(deltaPrice);
        int deltaRate = bundle.get(P5512Protocol.DELTA_RATE, stockGroupPriceData.getDeltaRate());
        stockGroupPriceData.setDeltaRate(deltaRate);
        stockGroupPriceData.setHighPrice(bundle.get(P5512Protocol.HIGH_PRICE, stockGroupPriceData.getHighPrice()));
        long highPrice = stockGroupPriceData.getHighPrice();
        stockGroupPriceData.setLowPrice(bundle.get(P5512Protocol.LOW_PRICE, stockGroupPriceData.getLowPrice()));
        long lowPrice = stockGroupPriceData.getLowPrice();
        stockGroupPriceData.setTopprice(bundle.get(P5512Protocol.TOP_PRICE, stockGroupPriceData.getTopprice()));
        long topPrice = stockGroupPriceData.getTopprice();
        stockGroupPriceData.setLimitprice(bundle.get(P5512Protocol.LIMIT_PRICE, stockGroupPriceData.getLimitprice()));
        long limitPrice = stockGroupPriceData.getLimitprice();
        // Both precision values are updated before any formatting, so every string in this call
        // uses the precision from this response.
        stockGroupPriceData.setDelLen(bundle.get(P5512Protocol.DEL_LEN, Short.valueOf(stockGroupPriceData.getDelLen())).shortValue());
        stockGroupPriceData.setDelLen2(bundle.get(P5512Protocol.DEL_LEN2, Short.valueOf(stockGroupPriceData.getDelLen2())).shortValue());
        // Example: new price 1050 with close 1000 formats a difference of 50 using the two
        // precision values. A new price of 0 shows the placeholder instead of a misleading full
        // negative change.
        stockGroupPriceData.setStrDeltaPrice((newPrice == 0L ? PriceFormatter.PLACEHOLDER : PriceFormatter.formatPrice((int) (newPrice - yesterdayClosePrice), stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2())));
        // Yesterday's close is formatted with only the first precision value, unlike most other
        // prices here.
        stockGroupPriceData.setStrYesterdayClosePrice(PriceFormatter.formatPrice(yesterdayClosePrice, stockGroupPriceData.getDelLen()));
        // The new price is narrowed to int for formatting and storage, so values beyond int range
        // wrap.
        int i = (int) newPrice;
        // The settle string comes from both the new price and yesterday's close, formatted with
        // the first precision value only.
        stockGroupPriceData.setYesterdaySettle(PriceFormatter.formatPrice(PriceFormatter.computeYesterdaySettle(i, (int) yesterdayClosePrice), stockGroupPriceData.getDelLen()));
        stockGroupPriceData.setStrNewPrice(PriceFormatter.formatPrice(i, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
        stockGroupPriceData.setNewPrice(i);
        // The rate string is computed from the new price against yesterday's close, not from the
        // deltaRate field read above.
        stockGroupPriceData.setStrDeltaRate(PriceFormatter.formatRate(newPrice, yesterdayClosePrice));
        // Colours compare each price against yesterday's close, so the close must already be final
        // at this point.
        stockGroupPriceData.setNewPriceColor(PriceFormatter.priceColorCode(newPrice, yesterdayClosePrice));
        stockGroupPriceData.setStrHighPrice(PriceFormatter.formatPrice(highPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
        stockGroupPriceData.setHighPriceColor(PriceFormatter.priceColorCode(highPrice, stockGroupPriceData.getYesterdayClosePrice()));
        // The high price is stored back narrowed to int, after its string and colour have been
        // built from the long value.
        stockGroupPriceData.setHighPrice((int) highPrice);
        stockGroupPriceData.setStrLowPrice(PriceFormatter.formatPrice(lowPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
        stockGroupPriceData.setLowPriceColor(PriceFormatter.priceColorCode(lowPrice, stockGroupPriceData.getYesterdayClosePrice()));
        // The low price is narrowed to int the same way.
        stockGroupPriceData.setLowPrice((int) lowPrice);
        stockGroupPriceData.setStrOpenPrice(PriceFormatter.formatPrice(openPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
        stockGroupPriceData.setOpenPriceColor(PriceFormatter.priceColorCode(openPrice, stockGroupPriceData.getYesterdayClosePrice()));
        // Top and limit prices are written back unchanged; these calls only restore the values
        // read above before their strings are built.
        stockGroupPriceData.setTopprice(topPrice);
        stockGroupPriceData.setStrTopPrice(PriceFormatter.formatPrice(topPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
        stockGroupPriceData.setLimitprice(limitPrice);
        stockGroupPriceData.setStrDownPrice(PriceFormatter.formatPrice(limitPrice, stockGroupPriceData.getDelLen(), stockGroupPriceData.getDelLen2()));
        // The trade flag is static on StockGroupPriceData, so this response changes it for every
        // instance, not just the one passed in.
        StockGroupPriceData.setTradeFlag(bundle.get(P5512Protocol.TRADE_FLAG, StockGroupPriceData.getTradeFlag()));
        // US pre- and post-market volume and prices are copied for every response; when they are
        // absent, the current values are kept.
        stockGroupPriceData.setUsaPreVolume(bundle.get(P5512Protocol.USA_PRE_VOLUME, stockGroupPriceData.getUsaPreVolume()));
        stockGroupPriceData.setUsaPostVolume(bundle.get(P5512Protocol.USA_POST_VOLUME, stockGroupPriceData.getUsaPostVolume()));
        stockGroupPriceData.setUsaPreTradePrice(bundle.get(P5512Protocol.USA_PRE_TRADE_PRICE, stockGroupPriceData.getUsaPreTradePrice()));
        stockGroupPriceData.setUsaPostTradePrice(bundle.get(P5512Protocol.USA_POST_TRADE_PRICE, stockGroupPriceData.getUsaPostTradePrice()));
        // Logs the static trade flag and the US pre- and post-market volumes after the update.
        Logger.info("HQRespPackage5512", "P5512:TradeFlag=" + StockGroupPriceData.getTradeFlag() + ";preTradeVolume=" + stockGroupPriceData.getUsaPreVolume() + ";postTradeVolume=" + stockGroupPriceData.getUsaPostVolume());
    }
}
