/*
 * Builds looping socket jobs that fetch quotes for a list of stock codes and turn each result row
 * into an HQData for display. Two job builders exist, one per protocol, and each fills a request
 * bundle, names the job after the fragment class and binds it to that fragment. Each success
 * callback hands a map from stock code to HQData to the caller's listener. getTextColor,
 * getDisplayValue and getFieldValue are shared by both callbacks. getTimeManagerLife picks the
 * market-hours life from the codes, which the caller can pass to createWindowsHqRequest.
 */
package com.elveza.android.gubainfo.adapter.homepage.dynamic.util;

import androidx.fragment.app.Fragment;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.data.PriceFormatter;
import com.elveza.android.gubainfo.adapter.homepage.dynamic.bean.HQData;
import com.elveza.android.gubainfo.util.GubaHQRes;
import com.elveza.android.gubalib.R;
import com.elveza.android.lib.job.JobCallback;
import com.elveza.android.lib.job.jobs.Job;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.lib.net.socket.field.SocketField;
import com.elveza.android.sdk.net.socket.job.SocketJobBuilder;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.nature.CommonProtocolFields;
import com.elveza.android.sdk.net.socket.protocol.nature.dto.PushType;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Codec;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.RequestType;
import com.elveza.android.sdk.net.socket.protocol.p5059.dto.SortType;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5502.StockSortCodec;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.stock.manager.StockSocketHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ReqHQUtil {
    /**
     * 创建 Linux 用于查询行情的 Job
     * @param listener 数据返回监听
     * @return 创建好的 Job
     */
    public static Job createLinuxHqRequest(Fragment fragment, List<String> stockCodeList, final OnPriceChangeResponseListener listener) {
        // A null or empty code list returns null, so callers must handle a missing job.
        if (stockCodeList != null && stockCodeList.size() > 0) {
            final int stockCount = stockCodeList.size();
            DataBundle param = new DataBundle();
            String[] stockCodes = stockCodeList.toArray(new String[stockCount]);
            param.put(P5059Codec.STOCK_CODES, stockCodes);
            param.put(P5059Codec.STOCK_COUNT, stockCount);
            // The request asks for the self-stock list from index 0 in descending order, with
            // category 0 and client type 0. Only the seven fields listed below are requested.
            param.put(P5059Codec.REQUEST_TYPE, RequestType.T3_SELF_STOCK);
            param.put(P5059Codec.START_INDEX, 0);
            param.put(P5059Codec.CATEGORY, 0);
            param.put(CommonProtocolFields.PUSH_TYPE, PushType.REQUEST);
            param.put(P5059Codec.CLIENT_TYPE, Short.valueOf((short)0));
            param.put(P5059Codec.SORT_TYPE, SortType.DESC);

            SocketField[] socketFields = new SocketField[]{
                P5059Codec.CODE, P5059Codec.NAME, P5059Codec.TRADE_STATUS, P5059Codec.DISPLAY_ATTRIBUTE,
                P5059Codec.DECIMAL, P5059Codec.LAST_PRICE, P5059Codec.LAST_CLOSE_PRICE
            };
            param.put(P5059Codec.REQUEST_FIELDS, socketFields);
            // The job name is the fragment's canonical class name plus a protocol suffix. For a
            // fragment class com.a.F this gives com.a.F_Index-P5059.
            String name = fragment.getClass().getCanonicalName();
            name += "_Index-P5059";
            // The job is bound to the fragment, loops, and runs only inside
            // MarketHoursLife.usMarket, whatever codes are requested.
            return SocketJobBuilder.create(new P5059Codec(), name).request(param)
                    .onSuccess(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            // Each row of RESPONSE_LIST becomes one HQData. An empty list still
                            // calls the listener, with an empty map.
                            List<DataBundle> listData = response.get(P5059Codec.RESPONSE_LIST);
                            Map<String, HQData> dataMap = new HashMap<>();
                            for (DataBundle data : listData) {
                                String code = getFieldValue(data, P5059Codec.CODE);
                                String stockName = getFieldValue(data, P5059Codec.NAME);
                                short stateTradeStatus = getFieldValue(data, P5059Codec.TRADE_STATUS);
                                short stkDisplayAttribute = getFieldValue(data, P5059Codec.DISPLAY_ATTRIBUTE);
                                short unitDecimal = getFieldValue(data, P5059Codec.DECIMAL);
                                Long lastPrice = getFieldValue(data, P5059Codec.LAST_PRICE);
                                Long lastClosePrice = getFieldValue(data, P5059Codec.LAST_CLOSE_PRICE);

                                String codeDisplay = StockMarketUtil.getDisplayCodeDefault(code);
                                // A trade status of 1 counts as suspended, and any nonzero display
                                // attribute sets isRight.
                                boolean isSuspended = stateTradeStatus == 1;
                                boolean isRight = stkDisplayAttribute != 0;

                                // Both prices are scaled with the row's decimal count. The change
                                // is computed only when both are above 0: 10.5 against 10.0 gives
                                // 0.5 and the rise colour, while a close of 0 leaves the change at
                                // 0 and gives the equal colour.
                                double lastPriceDouble = PriceFormatter.roundScaled(lastPrice, unitDecimal, unitDecimal);
                                double lastCloseDouble = PriceFormatter.roundScaled(lastClosePrice, unitDecimal, unitDecimal);
                                double changeDouble = 0.0d;
                                if (lastPriceDouble > 0 && lastCloseDouble > 0) {
                                    changeDouble = lastPriceDouble - lastCloseDouble;
                                }

                                // The second string passed to HQData in the change slot is built
                                // from the last close price, and it is formatted at the same
                                // decimal count as the price.
                                String lastPriceStr = getDisplayValue(lastPriceDouble, lastPriceDouble, unitDecimal, false);
                                int resId = ReqHQUtil.getTextColor(changeDouble);
                                String changeStr = getDisplayValue(lastCloseDouble, lastCloseDouble, unitDecimal, false);

                                HQData hqData = new HQData(codeDisplay, stockName, isSuspended, isRight, changeStr, lastPriceStr, resId);
                                // Keyed by the raw code from the response, not by the display
                                // code, so a later row with the same code replaces the earlier
                                // one.
                                dataMap.put(code, hqData);
                            }

                            if (listener != null) {
                                listener.onResponse(dataMap);
                            }
                        }
                    })
                    .onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle data = job.getResponse();
                        }
                    })
                    .bindTo(fragment)
                    .life(MarketHoursLife.usMarket)
                    .loop()
                    .build();

        }
        return null;
    }

    /**
     * 创建 Windows 用于查询行情的 Job
     *
     * @param listener 数据返回监听
     * @return 创建好的 Job
     */
    public static Job createWindowsHqRequest(Fragment fragment, List<String> stockCodeList, LoopJob.Life timeManagerLife, final OnPriceChangeResponseListener listener) {
        if (stockCodeList != null && stockCodeList.size() > 0) {
            final int stockCount = stockCodeList.size();
            DataBundle param = new DataBundle();
            param.put(StockSortCodec.protocolFlag, Short.valueOf((short) 0));
            // T1=自选股
            param.put(StockSortCodec.requestType,
                    com.elveza.android.sdk.net.socket.protocol.p5502.dto.RequestType.T1_ZI_XUAN);
            param.put(StockSortCodec.startPosition, 0);
            param.put(StockSortCodec.sortId, 0);
            // 降序
            param.put(StockSortCodec.sortType,
                    com.elveza.android.sdk.net.socket.protocol.p5502.dto.SortType.DESC);
            // 请求个数
            param.put(StockSortCodec.requestCount, stockCount);
            // Codes are converted to socket form before being sent. The array is sized by the
            // original count.
            List<String> filterCodeList = StockSocketHelper.toSocketCodes(stockCodeList);
            // 证券代码
            String[] stockCodes = filterCodeList.toArray(new String[stockCount]);
            param.put(StockSortCodec.requestData, stockCodes);

            // 请求数据
            SocketField[] socketFields = new SocketField[]{
                    P5501Request.CODE,
                    P5501Request.NAME,
                    P5501Request.LAST_PRICE,
                    P5501Request.PRICE_UNIT,
                    P5501Request.DISPLAY_DECIMAL,
                    P5501Request.COLOR_FLAG
            };
            param.put(StockSortCodec.fieldIdList, socketFields);
            String name = fragment.getClass().getCanonicalName();
            name += "_Index-P5502";
            return SocketJobBuilder.create(new StockSortCodec(), name).request(param).onSuccess(
                    new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle response = job.getResponse();
                            List<DataBundle> listData = response.get(StockSortCodec.tableData);
                            Map<String, HQData> dataMap = new HashMap<>();
                            for (DataBundle data : listData) {
                                String code = getFieldValue(data, P5501Request.CODE);
                                String stockName = getFieldValue(data, P5501Request.NAME);
                                Long lastPrice = getFieldValue(data, P5501Request.LAST_PRICE);
                                short dealValue = getFieldValue(data, P5501Request.PRICE_UNIT);
                                short hqDealValue = getFieldValue(data, P5501Request.DISPLAY_DECIMAL);
                                int colorId = getFieldValue(data, P5501Request.COLOR_FLAG);

                                String codeDisplay = StockMarketUtil.getDisplayCodeDefault(code);
                                // The price is scaled by the price unit and rounded to the display
                                // decimal. Forex or rate codes instead derive their precision from
                                // the value itself through precisionOf.
                                double priceDouble = PriceFormatter.roundScaled(lastPrice, dealValue, hqDealValue);
                                int decimal;
                                if (StockMarketUtil.isForexOrRate(code)) {
                                    decimal = PriceFormatter.precisionOf(priceDouble, hqDealValue);
                                } else {
                                    decimal = hqDealValue;
                                }

                                // 价格
                                String priceStr = getDisplayValue(priceDouble, priceDouble, decimal, false);
                                // The colour flag is widened to double, so only its sign matters:
                                // a positive flag gives the rise colour, a negative flag the fall
                                // colour, and 0 the equal colour.
                                int resId = getTextColor(colorId);

                                // These rows carry no suspension or right flag and a fixed change
                                // of "0". The map key is read straight from the bundle rather than
                                // through getFieldValue.
                                dataMap.put(data.get(P5501Request.CODE), new HQData(codeDisplay, stockName, false, false, "0", priceStr, resId));
                            }

                            if (listener != null) {
                                listener.onResponse(dataMap);
                            }
                        }
                    })
                    .onFail(new JobCallback() {
                        @Override
                        public void run(Job job) {
                            DataBundle data = job.getResponse();
                        }
                    })
                    .loop()
                    .bindTo(fragment)
                    .life(timeManagerLife)
                    .build();
        }
        return null;
    }

    /**
     * Maps the sign of a change to a colour resource. Above 0 uses getRiseColor() and below 0 uses
     * getFallColor(). Exactly 0, or NaN (where both comparisons are false), gives guba_equal_white.
     */
    public static int getTextColor(double change) {
        int resId;
        if (change > 0) {
            resId = GubaHQRes.Color_Guba_Up_Down.getRiseColor();
        } else if (change < 0) {
            resId = GubaHQRes.Color_Guba_Up_Down.getFallColor();
        } else {
            resId = R.color.guba_equal_white;
        }
        return resId;
    }

    /**
     * Any exception from the bundle lookup is logged and turns into null, so every call site gets
     * either the value or null.
     */
    private static <V> V getFieldValue(DataBundle data, DataKey<V> key) {
        V value = null;
        try {
            value = data.get(key);
        } catch (Exception e) {
            Logger.e("SelfStockHelp", " getFieldValue key:" + key + " e:" + e);
        }
        return value;
    }

    /**
     * @param percentOrCount 是否百分比
     */
    public static String getDisplayValue(double compare, double value, int decimal, boolean percentOrCount) {
        String result;
        // Compare decides whether a zero value is shown as a placeholder. Compare 0 with value 0
        // gives PLACEHOLDER, compare 5 with value 0 gives zeroValue(decimal), and value 10.5 with
        // decimal 2 gives format(10.5, 2). The "%" is appended only in the last two cases.
        if (compare <= 0 && value == 0.0d) {
            result = PriceFormatter.PLACEHOLDER;
        } else {
            if (value == 0.0d) {
                result = PriceFormatter.zeroValue(decimal);
            } else {
                result = PriceFormatter.format(value, decimal);
            }
            if (percentOrCount) {
                result += "%";
            }
        }
        return result;
    }

    /**
     * 获取 Job 所需要的请求时间段
     *
     * @param list 股票列表
     * @return 请求的时间段
     */
    public static LoopJob.Life getTimeManagerLife(List<String> list) {
        // The list must not be null. Each non-empty code is checked against the US tests, then HK,
        // then CN, and it counts for the first market it matches. An empty list, or codes matching
        // none of these, keep the allDay default.
        int size = list.size();
        LoopJob.Life curLife = MarketHoursLife.allDay;

        boolean needCnRequest = false, needUsRequest = false, needHkRequest = false;
        for (int index = 0; index < size; index++) {
            String stockCode = list.get(index);
            if (StringUtils.isEmpty(stockCode)) {
                continue;
            }
            boolean isV = StockMarketUtil.isPrefixV(stockCode);
            // The first V-prefixed or all-day code returns allDay at once, ignoring every other
            // code.
            if (isV || StockMarketUtil.isAllDayCode(stockCode)) {
                curLife = MarketHoursLife.allDay;
                return curLife;
            }
            boolean isUs = StockMarketUtil.isUsExchangeCode(stockCode)
                    || StockMarketUtil.isUsBlockCode(stockCode);
            if (isUs) {
                needUsRequest = true;
                continue;
            }

            boolean isHk = StockMarketUtil.isPrefixW(stockCode)
                    || StockMarketUtil.isHkBlockCode(stockCode);
            if (isHk) {
                needHkRequest = true;
                continue;
            }

            boolean isCn = StockMarketUtil.isEitherCode(stockCode)
                    || StockMarketUtil.isPrefixedBasicCode(stockCode)
                    || StockMarketUtil.isBasicAnyCode(stockCode)
                    || StockMarketUtil.isPrefixNBasic(stockCode);
            if (isCn) {
                needCnRequest = true;
                continue;
            }
        }

        // All three markets give usaAndHk, the same as US with HK. CN with HK gives hk and CN with
        // US gives usaAndHz. For example, one US code and one A-share code give usaAndHz.
        if (needCnRequest && needUsRequest && needHkRequest) {
            curLife = MarketHoursLife.usaAndHk;
        } else if (needCnRequest && needHkRequest) { // 仅需请求港股和 A 股
            curLife = MarketHoursLife.hk;
        } else if (needCnRequest && needUsRequest) { // 仅需请求美股和 A 股
            curLife = MarketHoursLife.usaAndHz;
        } else if (needHkRequest && needUsRequest) { // 仅需请求美股和港股
            curLife = MarketHoursLife.usaAndHk;
        } else if (needCnRequest) {
            curLife = MarketHoursLife.commMarket;
        } else if (needUsRequest) {
            curLife = MarketHoursLife.nyse;
        } else if (needHkRequest) {
            curLife = MarketHoursLife.hk;
        }
        return curLife;
    }

    /**
     * Receives the quotes keyed by the code as it came back in the response.
     */
    public interface OnPriceChangeResponseListener {
        void onResponse(Map<String, HQData> hqDataMap);
    }
}
