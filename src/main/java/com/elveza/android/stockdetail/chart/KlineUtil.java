/*
 * Keeps per-stock chart data in four static LRU caches, and merges, aligns and compares candle
 * rows whose element 0 is a timestamp. The cache getters and putters are synchronized on the
 * class. Each getter stores an empty entry on a miss, so it never hands back null. The pair and
 * text caches use keys made of a stock key, "_" and a market. The merge methods do one of two
 * things: for cycles longer than a day, they fold the newer series' first row into the older
 * series' last row when both fall in the same week, month, quarter or year; for shorter cycles,
 * they splice the newer series onto the older one where their timestamps meet. The calendar tests
 * parse yyyyMMdd integers and read their fields in the Asia/Hong_Kong zone.
 */
package com.elveza.android.stockdetail.chart;

import android.text.TextUtils;

import androidx.collection.LruCache;

import com.elveza.android.data.PriceFormatter;
import com.elveza.android.sdk.net.socket.protocol.p6124.dto.BrokerSummary;
import com.elveza.android.sdk.net.socket.protocol.synonym.$KlineCycleType;
import com.elveza.android.stockdetail.dealinfo.response.PositionCostResponse;
import com.elveza.android.stockdetail.dealinfo.response.TradePointResponse;
import com.elveza.android.stockdetail.fragment.chart.KLineChartFragment;
import com.elveza.android.util.display.DensityUtil;
import com.elveza.service.bean.RZRQInfo;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * All members are static. Only the cache methods touch shared state, and they are synchronized so
 * that a get-or-create step on a cache is not interleaved with another thread's access to that
 * cache.
 */
public class KlineUtil {
    /**
     * Holds at most 30 stock entries, because androidx LruCache counts entries when sizeOf is not
     * overridden. Adding a 31st entry evicts the least recently used one, along with every
     * RZRQInfo in its map.
     */
    private static LruCache<String, HashMap<Integer, RZRQInfo>> rzrqCache = new LruCache<>(30);
    /**
     * Same 30-entry LRU scheme as rzrqCache, holding a map of BrokerSummary values for each stock
     * key.
     */
    private static LruCache<String, HashMap<Integer, BrokerSummary>> dtoCache = new LruCache<>(30);
    //买卖标记缓存
    private static LruCache<String,HashMap<String, String>> pairCache = new LruCache<>(30);
    //参考市值缓存
    private static LruCache<String, String> textCache = new LruCache<>(50);

    /**
     * 获取RZRQ信息缓存
     *
     * @param stockKey
     * @return
     */
    public synchronized static HashMap<Integer, RZRQInfo> getRzrqInfo(String stockKey) {
        // On a miss, a fresh empty map is cached and then returned, so callers can add entries to
        // the returned map and later calls see them until eviction. A null stockKey makes
        // LruCache.get throw NullPointerException.
        if (rzrqCache.get(stockKey) == null) {
            putRzrqInfo(stockKey, new HashMap<Integer, RZRQInfo>());
        }
        return rzrqCache.get(stockKey);
    }

    /**
     * 存入RZRQ缓存
     *
     * @param stockKey
     * @param map
     */
    public synchronized static void putRzrqInfo(String stockKey, HashMap<Integer, RZRQInfo> map) {
        // A null map is ignored, which leaves any existing entry untouched. LruCache.put would
        // reject a null value with NullPointerException anyway.
        if(map!=null){
            rzrqCache.put(stockKey, map);
        }
    }

    /**
     * 获取龙虎榜信息缓存
     *
     * @param stockKey
     * @return
     */
    public synchronized static HashMap<Integer, BrokerSummary> getDtoMap(String stockKey) {
        // Same get-or-create pattern as getRzrqInfo: the returned map is the cached instance
        // itself, not a copy.
        if (dtoCache.get(stockKey) == null) {
            putDtoMap(stockKey, new HashMap<Integer, BrokerSummary>());
        }
        return dtoCache.get(stockKey);
    }

    /**
     * 存入龙虎榜缓存
     *
     * @param stockKey
     * @param map
     */
    public synchronized static void putDtoMap(String stockKey, HashMap<Integer, BrokerSummary> map) {
        // Null maps are skipped here for the same reason as in putRzrqInfo.
        if(map!=null){
            dtoCache.put(stockKey, map);
        }
    }

    /**
     * 获取买卖标记缓存
     * @param stockKey
     * @param market
     * @return
     */
    public synchronized static HashMap<String,String> getPairMap(String stockKey,String market){
        // A null stockKey is replaced before the key is built, so every caller with a null key
        // shares one entry per market. A null market is not replaced; string concatenation turns
        // it into the text "null".
        if (stockKey == null) {
            stockKey = "";
        }
        // The composite key stockKey_market is built the same way in mergeTradeFlags, getTextValue
        // and putTextValue, so those methods all address the same entries.
        if(pairCache.get(stockKey+"_"+market) == null){
            pairCache.put(stockKey+"_"+market,new HashMap<String, String>());
        }
        return pairCache.get(stockKey+"_"+market);
    }

    /**
     * 加颜色标记(买点或者卖点)
     * @param stockKey
     * @param market
     * @param points
     * @param locale
     */
    public synchronized static void mergeTradeFlags(String stockKey, String market, List<TradePointResponse.TradePoint> points, Locale locale){
        // A null list changes nothing. An empty list only re-stores the existing map.
        if(points != null){
            // The cached map is edited in place, so the trade flags from earlier calls for the
            // same stock and market are kept and merged with the new ones.
            HashMap<String, String> pairMap = getPairMap(stockKey, market);
            String key;
            String type;
            for (TradePointResponse.TradePoint point : points) {
                // Each point's time is treated as epoch seconds and reduced to a yyyyMMdd day
                // string, so all points on the same day share one map key.
                key = formatTime("" + point.getTime(), "", locale);
                type = point.getType();
                // The first non-empty type seen for a day is stored. A later opposite type turns
                // it into "T". For example, "B" then "S" on one day gives "T", while "B" then "B"
                // stays "B". An existing "T" and any type other than "B" or "S" leave the entry
                // unchanged.
                if (TextUtils.isEmpty(pairMap.get(key)) && !TextUtils.isEmpty(type)){
                    pairMap.put(key, point.getType());
                } else if (("B".equals(pairMap.get(key)) && "S".equals(type))
                        || ("S".equals(pairMap.get(key)) && "B".equals(type))) {
                    pairMap.put(key, "T");
                }
            }
            // Stores the map again under stockKey_market, which marks that entry as the most
            // recently used in the LRU order.
            pairCache.put(stockKey + "_" + market, pairMap);
        }
    }
    /**
     * 时间格式化
     *
     * @param date
     * @param dateFormat
     * @return
     */
    public static String formatTime(String date, String dateFormat, Locale locale) {
        // The pattern falls back to yyyyMMdd when dateFormat is null or empty.
        String pattern = "yyyyMMdd";
        if (!TextUtils.isEmpty(dateFormat)) {
            pattern = dateFormat;
        }
        // The input must be a decimal count of seconds; non-numeric text throws
        // NumberFormatException. The factor 1000 turns it into the milliseconds that Date expects,
        // e.g. "60" becomes 60000.
        Long tslong = Long.parseLong(date) * 1000;
        // A new formatter is built on every call, so no SimpleDateFormat instance is shared
        // between threads. It formats in the device's default time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern, locale);
        return simpleDateFormat.format(new Date(tslong));
    }


    /**
     * 获取参考市值缓存
     * @param stockKey
     * @param market
     * @return
     */
    public synchronized static String getTextValue(String stockKey, String market){
        // On a miss, an empty string is cached first, so callers never receive null.
        if(textCache.get(stockKey+"_"+market) == null){
            textCache.put(stockKey+"_"+market,"");
        }
        return textCache.get(stockKey+"_"+market);
    }

    /**
     * 参考市值加入缓存
     * @param stockKey
     * @param market
     * @param positionCosts
     */
    public synchronized static void putTextValue(String stockKey, String market, List<PositionCostResponse.PositionCost> positionCosts){
        // A null list leaves the cached text unchanged, and an empty list resets it to an empty
        // string. Otherwise only the first element's cost is kept. If that cost is null,
        // LruCache.put throws NullPointerException.
        if(positionCosts != null){
            if(positionCosts.size() >= 1){
                textCache.put(stockKey+"_"+market,positionCosts.get(0).getPositionCost());
            }else{
                textCache.put(stockKey+"_"+market,"");
            }
        }
    }



    /**
     * 获取缓存使用的股票Key
     *
     * @param stock
     * @return
     */
    public static String getStockKey(Stock stock) {
        // Produces two key shapes: market type plus "_" plus the bare code when isToWindowsServer
        // is set, otherwise the code-with-market string. A null stock throws NullPointerException.
        if (stock.isToWindowsServer()) {
            return StockMarketUtil.getMarketType(stock.getStockCodeWithMarket()) + "_" + stock.getCode();
        } else {
            return stock.getStockCodeWithMarket();
        }
    }

    // 检查两个日期是不是同一周
    public static boolean isSameWeek(int one, int two) {
        // Both inputs are expected as yyyyMMdd integers. Anything with fewer than 8 characters,
        // such as 0 or a short code, falls back to plain equality.
        String oneStr = Integer.toString(one);
        String twoStr = Integer.toString(two);
        if (oneStr.length() < 8 || twoStr.length() < 8) {
            return (one == two);
        }
        String oneY = oneStr.substring(0, 4);
        String oneM = oneStr.substring(4, 6);
        String oneD = oneStr.substring(6, 8);
        String twoY = twoStr.substring(0, 4);
        String twoM = twoStr.substring(4, 6);
        String twoD = twoStr.substring(6, 8);
        // Integer.parseInt drops leading zeros, so a month of 03 and a day of 07 become "-3-7".
        // The lenient default parser still reads these correctly.
        oneStr = oneY + "-" + Integer.parseInt(oneM) + "-" + Integer.parseInt(oneD);
        twoStr = twoY + "-" + Integer.parseInt(twoM) + "-" + Integer.parseInt(twoD);
        // SimpleDateFormat is lenient by default, so out-of-range fields roll over instead of
        // failing; month 13, for example, becomes January of the next year. Parsing uses the
        // device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date oneTime = null;
        Date twoTime = null;
        try {
            oneTime = sdf.parse(oneStr);
            twoTime = sdf.parse(twoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Calendar fields are read in Asia/Hong_Kong. WEEK_OF_YEAR also depends on the default
        // locale's first day of week and minimal days in the first week, which
        // Calendar.getInstance(tz) takes from the device.
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        Calendar oneCalendar = Calendar.getInstance(tz);
        Calendar twoCalendar = Calendar.getInstance(tz);
        oneCalendar.setTime(oneTime);
        twoCalendar.setTime(twoTime);
        int oneYear = oneCalendar.get(Calendar.YEAR);
        int twoYear = twoCalendar.get(Calendar.YEAR);
        boolean result = false;
        // Within one calendar year, two dates match when their WEEK_OF_YEAR values are equal.
        if (oneYear - twoYear == 0) { // 如果在同一年
            if (oneCalendar.get(Calendar.WEEK_OF_YEAR) == twoCalendar
                    .get(Calendar.WEEK_OF_YEAR)) {
                result = true;
            }
        } else if (oneYear - twoYear == 1) { // oneCal是下一年第一周，twoCal是前一年最后一周
            if (oneCalendar.get(Calendar.MONTH) == 0
                    && twoCalendar.get(Calendar.MONTH) == 11) {
                if (oneCalendar.get(Calendar.WEEK_OF_YEAR) == twoCalendar
                        .get(Calendar.WEEK_OF_YEAR)) {
                    result = true;
                }
            }
        } else if (oneYear - twoYear == -1) {// oneCal是前一年最后一周，twoCal是下一年第一周
            if (twoCalendar.get(Calendar.MONTH) == 0
                    && oneCalendar.get(Calendar.MONTH) == 11) {
                if (oneCalendar.get(Calendar.WEEK_OF_YEAR) == twoCalendar
                        .get(Calendar.WEEK_OF_YEAR)) {
                    result = true;
                }
            }
        }
        return result;
    }

    /**
     * 判断两个日期是不是在同一个月内
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean isSameMonth(int one, int two) {
        // Prepares the dates exactly as isSameWeek does, including the equality fallback for
        // inputs shorter than 8 characters.
        String oneStr = Integer.toString(one);
        String twoStr = Integer.toString(two);
        if (oneStr.length() < 8 || twoStr.length() < 8) {
            return (one == two);
        }
        String oneY = oneStr.substring(0, 4);
        String oneM = oneStr.substring(4, 6);
        String oneD = oneStr.substring(6, 8);
        String twoY = twoStr.substring(0, 4);
        String twoM = twoStr.substring(4, 6);
        String twoD = twoStr.substring(6, 8);
        oneStr = oneY + "-" + Integer.parseInt(oneM) + "-" + Integer.parseInt(oneD);
        twoStr = twoY + "-" + Integer.parseInt(twoM) + "-" + Integer.parseInt(twoD);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date oneTime = null;
        Date twoTime = null;
        try {
            oneTime = sdf.parse(oneStr);
            twoTime = sdf.parse(twoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        Calendar oneCalendar = Calendar.getInstance(tz);
        Calendar twoCalendar = Calendar.getInstance(tz);
        oneCalendar.setTime(oneTime);
        twoCalendar.setTime(twoTime);
        int oneYear = oneCalendar.get(Calendar.YEAR);
        int twoYear = twoCalendar.get(Calendar.YEAR);
        boolean result = false;
        // Same year and same zero-based MONTH are both required, so the same month in different
        // years gives false.
        if (oneYear - twoYear == 0) { // 如果在同一年
            if (oneCalendar.get(Calendar.MONTH) == twoCalendar.get(Calendar.MONTH)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 判断两个日期是不是在同一个季内
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean isSameSeason(int one, int two) {
        // Prepares the dates exactly as isSameWeek does, including the equality fallback for short
        // inputs.
        String oneStr = Integer.toString(one);
        String twoStr = Integer.toString(two);
        if (oneStr.length() < 8 || twoStr.length() < 8) {
            return (one == two);
        }
        String oneY = oneStr.substring(0, 4);
        String oneM = oneStr.substring(4, 6);
        String oneD = oneStr.substring(6, 8);
        String twoY = twoStr.substring(0, 4);
        String twoM = twoStr.substring(4, 6);
        String twoD = twoStr.substring(6, 8);
        oneStr = oneY + "-" + Integer.parseInt(oneM) + "-" + Integer.parseInt(oneD);
        twoStr = twoY + "-" + Integer.parseInt(twoM) + "-" + Integer.parseInt(twoD);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date oneTime = null;
        Date twoTime = null;
        try {
            oneTime = sdf.parse(oneStr);
            twoTime = sdf.parse(twoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        Calendar oneCalendar = Calendar.getInstance(tz);
        Calendar twoCalendar = Calendar.getInstance(tz);
        oneCalendar.setTime(oneTime);
        twoCalendar.setTime(twoTime);
        int oneYear = oneCalendar.get(Calendar.YEAR);
        int twoYear = twoCalendar.get(Calendar.YEAR);
        boolean result = false;
        // Months are grouped by toQuarter. For example, months 1 and 2 (February and March) both
        // map to 1 and match, while months 2 and 3 map to 1 and 2 and do not.
        if (oneYear - twoYear == 0) { // 如果在同一年
            if (toQuarter(oneCalendar.get(Calendar.MONTH)) == toQuarter(twoCalendar
                    .get(Calendar.MONTH))) {
                result = true;
            }
        }
        return result;
    }

    /**
     * 月份转成季度
     *
     * @param month 从0~11
     * @return 1~4, 如果参数错误, 返回-1
     */
    private static int toQuarter(int month) {
        // Expects a zero-based month as returned by Calendar.MONTH. Values outside 0 to 11 give
        // -1.
        switch (month) {
            case 0:
            case 1:
            case 2:
                return 1;
            case 3:
            case 4:
            case 5:
                return 2;
            case 6:
            case 7:
            case 8:
                return 3;
            case 9:
            case 10:
            case 11:
                return 4;
            default:
                return -1;
        }
    }

    /**
     * 对齐两个数据序列(整形)
     * int[]的格式应为：new int[]{TimeStamp,OpenPrice,ClosePrice,......}
     * @param main  第一个数据序列
     * @param minor 第二个数据序列
     * @param dataLength
     * @return
     */
    public static int[][] mergeIntKlineAlign(long[][] main, int[][] minor, byte dataLength){
        // Builds one output row per main row, using a single cursor i that only moves forward
        // through minor, so both series must be sorted by ascending timestamp. A matching minor
        // row is placed as is, without copying. A gap gets a zero-filled placeholder holding only
        // the timestamp. Trace: main [1,2,3] and minor [1,3] give minor[0], a placeholder for 2,
        // then minor[1].
        int len = main.length;
        int len1 = minor.length;
        int[][] target = new int[len][];
        int i = 0;
        for (int j = 0; j < len; j++) {
            long[]objects = main[j];
            if (i<len1) {
                int[] objects1 = minor[i];
                if (objects1[0] == objects[0]){
                   i++;
                    target[j] = objects1;
                    continue;
               }

               // When minor is behind, the cursor skips forward until it finds an equal timestamp
               // or passes main's. If minor runs out during this skip, this slot is left null, and
               // every later slot gets a placeholder. A minor row that overshoots is kept for the
               // next main row.
               if (objects1[0] < objects[0]){
                   do {
                       i++;
                       if (i>=minor.length){
                           target[j] = null;
                           break;
                       }
                       int[] ints = minor[i];
                       if (ints[0] == objects[0]){
                           i++;
                           target[j] = ints;
                           break;
                       }
                   }while (minor[i][0]<objects[0]);
                   if (i>=len1 || target[j] != null) {
                       continue;
                   }
               }
            }
            // A dataLength of 5 or 3 is used as given; any other value gives width 2. Only index 0
            // is set, so the other values read as 0.
            byte tmpLength;
            if(dataLength == 5){
                tmpLength = 5;
            }else if(dataLength == 3){
                tmpLength = 3;
            }else{
                tmpLength = 2;
            }
            target[j] = new int[tmpLength];
            target[j][0] = (int) objects[0];
        }
        return target;
    }

    /**
     * 对齐两个数据序列(长整型)
     * long[]的格式应为：new long[]{TimeStamp,OpenPrice,ClosePrice,......}
     * @param main 第一个数据序列
     * @param minor 第二个数据序列
     * @param dataLength
     * @return
     */
    public static long[][] alignLongData(long[][] main, long[][] minor, byte dataLength) {
        // Uses the same forward-only cursor scheme as mergeIntKlineAlign. Trace: main [2,4] and
        // minor [1,3,4] skip 1 and overshoot at 3, giving a placeholder for 2. Next, 3 is skipped
        // and 4 matches, so minor[2] is used.
        int mainLen = main.length;
        int minorLen = minor.length;
        long[][] target = new long[mainLen][];
        int i = 0;
        for (int j = 0; j < mainLen; j++) {
            long[] mainData = main[j];
            if (i<minorLen) {
                long[] minorData = minor[i];
                if (minorData[0] == mainData[0]) {
                    i++;
                    target[j] = minorData;
                    continue;
                }

                // The do-while condition re-tests the unchanged first minorData, which is already
                // known to be behind. The loop therefore leaves only through one of its three
                // breaks: minor exhausted (slot stays null), an equal timestamp, or an overshoot
                // (placeholder).
                if (minorData[0] < mainData[0]) {
                    do {
                        i++;
                        if (i>=minor.length){
                            target[j] = null;
                            break;
                        }
                        long[] ints = minor[i];
                        if (ints[0] == mainData[0]) {
                            i++;
                            target[j] = ints;
                            break;
                        }

                        if (ints[0] > mainData[0]){
                            long[] objects1;
                            if(dataLength == 5){
                                objects1 = new long[5];
                            }else if(dataLength == 3){
                                objects1 = new long[3];
                            } else {
                                objects1 = new long[2];
                            }
                            objects1[0] = mainData[0];
                            target[j] = objects1;
                            break;
                        }
                    }while (minorData[0] < mainData[0]);
                    continue;
                }
            }
            long[] objects;
            if(dataLength == 5){
                objects = new long[5];
            }else if(dataLength == 3){
                objects = new long[3];
            } else {
                objects = new long[2];
            }
            objects[0] = mainData[0];
            target[j] = objects;
        }
        return target;
    };

    /**
     * kline 合并(长整型版), minor先按两者的小数位数换算到main的精度
     * @param main 第一个数据序列
     * @param mainDecimal main的小数位数
     * @param minor 第二个数据序列
     * @param minorDecimal minor的小数位数
     * @param klineCycleType K线周期
     * @return
     */
    public static long[][] mergeKlineWithDecimal(long[][] main, short mainDecimal, long[][] minor, short minorDecimal, $KlineCycleType klineCycleType) {
        // A null minor returns main unchanged, even when main is also null.
        long[][] scaled = minor;
        if (minor == null) {
            return main;
        }
        // When the decimal counts differ, columns 1 to 4 of each cloned minor row are multiplied
        // by 10^mainDecimal / 10^minorDecimal and truncated toward zero. Rows therefore need at
        // least 5 columns, and the caller's minor array is left unchanged. Example: mainDecimal 2
        // and minorDecimal 3 give ratio 0.1, so 12345 becomes 1234; the reverse gives ratio 10, so
        // 1234 becomes 12340.
        if (mainDecimal != minorDecimal) {
            long[][] converted = new long[minor.length][];
            float ratio = (float) (Math.pow(10.0, mainDecimal) / Math.pow(10.0, minorDecimal));
            for (int i = 0; i < minor.length; i++) {
                converted[i] = minor[i].clone();
                // 第1~4位按小数位数换算
                converted[i][1] = (long) (converted[i][1] * ratio);
                converted[i][2] = (long) (converted[i][2] * ratio);
                converted[i][3] = (long) (converted[i][3] * ratio);
                converted[i][4] = (long) (converted[i][4] * ratio);
            }
            scaled = converted;
        }
        // With no main series, the rescaled minor series is the whole result.
        if (main == null) {
            return scaled;
        }
        int mLength = scaled.length;
        int aLength = main.length;
        long[][] target;
        // Cycles whose toValue exceeds DAY's are merged by period. All other cycles go to the
        // splice branch below.
        if (klineCycleType.toValue() > $KlineCycleType.DAY.toValue()) {
            boolean sameCycle;
            // Timestamps are cast to int for the date tests, so they must be yyyyMMdd values. Any
            // other cycle past DAY returns null. Both series must be non-empty, because main's
            // last row and scaled's first row are read directly.
            switch (klineCycleType) {
                case WEEK:
                    sameCycle = isSameWeek((int) main[aLength - 1][0], (int) scaled[0][0]);
                    break;
                case MONTH:
                    sameCycle = isSameMonth((int) main[aLength - 1][0], (int) scaled[0][0]);
                    break;
                case SEASON:
                    sameCycle = isSameSeason((int) main[aLength - 1][0], (int) scaled[0][0]);
                    break;
                case YEAR:
                    sameCycle = isSameYear((int) main[aLength - 1][0], (int) scaled[0][0]);
                    break;
                default:
                    return null;
            }
            // Main's rows are cloned so the caller's array is not changed. An equal timestamp
            // keeps main's last bar unchanged. Otherwise, column 1 is kept, 2 takes the max, 3 the
            // min, 4 and 8 to 10 are replaced, and 5 to 7 and 11 are summed; rows need 12 columns.
            // Example: [t1,10,15,8,12,100] with [t2,11,17,9,13,40] becomes [t2,10,17,8,13,140].
            // Only scaled[0] takes part.
            if (sameCycle) {
                target = new long[aLength][];
                for (int i = 0; i < aLength; i++) {
                    target[i] = main[i].clone();
                }
                long[] last = target[aLength - 1];
                long[] first = scaled[0];
                if (last[0] != first[0]) {
                    last[0] = first[0]; // 时间戳
                    last[2] = Math.max(last[2], first[2]);
                    last[3] = Math.min(last[3], first[3]);
                    last[4] = first[4];
                    last[5] += first[5];
                    last[6] += first[6];
                    last[7] += first[7];
                    last[8] = first[8];
                    last[9] = first[9];
                    last[10] = first[10];
                    last[11] += first[11];
                }
            } else {
                // The result has room for exactly one extra row. A scaled series longer than one
                // row therefore makes System.arraycopy throw IndexOutOfBoundsException, so this
                // path expects a single-row minor. The appended rows are shared with the inputs,
                // not cloned.
                target = new long[aLength + 1][];
                System.arraycopy(main, 0, target, 0, aLength);
                System.arraycopy(scaled, 0, target, aLength, mLength);
            }
            return target;
        } else {
            // The splice keeps main up to the last row whose timestamp is no later than scaled's
            // first. Example: main [1,2,3,4] and scaled [3,5] stop at index 2 (timestamp 3).
            // Because it is equal, keepCount is 2 and the result is [1,2,3,5]. If scaled starts
            // before all of main, scaled alone is returned.
            int lastIndex = aLength - 1; // 从main末尾往前找到第一根不晚于minor首根的日线
            while (lastIndex >= 0 && main[lastIndex][0] > scaled[0][0]) {
                lastIndex--;
            }
            if (lastIndex >= 0) {
                // main与minor在拼接之处若有一根日线重合,main中的这根日线舍弃
                int keepCount = main[lastIndex][0] == scaled[0][0] ? lastIndex : lastIndex + 1;
                target = new long[mLength + keepCount][];
                System.arraycopy(main, 0, target, 0, keepCount);
                System.arraycopy(scaled, 0, target, keepCount, scaled.length);
                return target;
            } else {
                return scaled;
            }
        }
    }

    /**
     * kline 合并(一般用于周、月、季、年 & 整形版)
     * @param main 第一个数据序列
     * @param minor 第二个数据序列
     * @param klineCycleType K线周期
     * @return
     */
    public static int[][] mergeIntKline(int[][] main, int[][] minor, $KlineCycleType klineCycleType) {

        // Either null series makes the other the result. When both are null, null is returned.
        if (main == null) {
            return minor;
        }
        if (minor == null) {
            return main;
        }
        int mLength = minor.length;
        int aLength = main.length;

        int[][] target;
        if (klineCycleType.toValue() > $KlineCycleType.DAY.toValue()) {
            switch (klineCycleType) {
                // Main's rows are cloned and the caller's are left alone. When the week matches
                // and the timestamps differ, the last row takes minor's timestamp and every later
                // column is summed, prices included, unlike the per-column rules in
                // mergeKlineWithDecimal. Example: [t1,10,20] plus [t2,3,4] gives [t2,13,24].
                // minor[0] needs at least as many columns as that row.
                case WEEK: // 周
                    if (isSameWeek(main[aLength - 1][0], minor[0][0])) {
                        target = new int[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新周K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        // A different week appends minor. As in mergeKlineWithDecimal, there is
                        // room for only one extra row, so minor must hold exactly one row here.
                        target = new int[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                // Same fold-or-append logic as WEEK, with the period test done by isSameMonth.
                case MONTH: {
                    if (isSameMonth(main[aLength - 1][0], minor[0][0])) {
                        target = new int[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新月K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new int[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                // Same fold-or-append logic as WEEK, with the period test done by isSameSeason.
                case SEASON: { //季
                    if (isSameSeason(main[aLength - 1][0], minor[0][0])) {
                        target = new int[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新季K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new int[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                // Same fold-or-append logic as WEEK, with the period test done by isSameYear.
                case YEAR: {   // 年
                    if (isSameYear(main[aLength - 1][0], minor[0][0])) {
                        target = new int[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新年K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new int[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                // Any other cycle past DAY gives a null result instead of a merged series.
                default:
                    return null;
            }
            return target;
        } else {
            // Splices at the first main row no later than minor's start, dropping a main row with
            // an equal timestamp, as traced in mergeKlineWithDecimal.
            int lastIndex = aLength - 1; // 从main末尾往前找到第一根不晚于minor首根的日线
            while (lastIndex >= 0 && main[lastIndex][0] > minor[0][0]) {
                lastIndex--;
            }
            if (lastIndex >= 0) {
                // main与minor在拼接之处若有一根日线重合,main中的这根日线舍弃
                int keepCount = main[lastIndex][0] == minor[0][0] ? lastIndex : lastIndex + 1;
                target = new int[mLength + keepCount][];
                System.arraycopy(main, 0, target, 0, keepCount);
                System.arraycopy(minor, 0, target, keepCount, minor.length);
                return target;
            } else {
                return minor;
            }
        }
    }

    /**
     * kline 合并(一般用于周、月、季、年 & 长整型版)
     * @param main
     * @return
     */
    public static long[][] mergeLongKline(long[][] main, long[][] minor, $KlineCycleType klineCycleType) {
        // Long-valued twin of mergeIntKline. Timestamps are cast to int only for the period tests,
        // so they must be yyyyMMdd values there.
        if (main == null) {
            return minor;
        }
        if (minor == null) {
            return main;
        }
        int mLength = minor.length;
        int aLength = main.length;
        long[][] target;
        if (klineCycleType.toValue() > $KlineCycleType.DAY.toValue()) {
            switch (klineCycleType) {
                // When the week matches and the timestamps differ, every column after the
                // timestamp is summed into a clone of main's last row. Otherwise minor is
                // appended, with room for one extra row.
                case WEEK: { // 周
                    if (isSameWeek((int) main[aLength - 1][0], (int) minor[0][0])) {
                        target = new long[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新周K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new long[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                // Same fold-or-append logic as WEEK, using isSameMonth.
                case MONTH: { // 月
                    if (isSameMonth((int) main[aLength - 1][0], (int) minor[0][0])) {
                        target = new long[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新月K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new long[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                // Same fold-or-append logic as WEEK, using isSameSeason.
                case SEASON: { //季
                    if (isSameSeason((int) main[aLength - 1][0], (int) minor[0][0])) {
                        target = new long[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新季K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new long[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                // Same fold-or-append logic as WEEK, using isSameYear.
                case YEAR: {   // 年
                    if (isSameYear((int) main[aLength - 1][0], (int) minor[0][0])) {
                        target = new long[aLength][];
                        for (int i = 0; i < aLength; i++) {
                            target[i] = main[i].clone();
                        }
                        if (target[aLength - 1][0] == minor[0][0]) { // 时间相等
                            break;
                        }
                        // 要更新年K 线的数据
                        target[aLength - 1][0] = minor[0][0]; // 时间戳
                        for (int i = 1; i < target[aLength - 1].length; i++) {
                            target[aLength - 1][i] = target[aLength - 1][i] + minor[0][i];
                        }
                    } else {
                        target = new long[aLength + 1][];
                        System.arraycopy(main, 0, target, 0, aLength);
                        System.arraycopy(minor, 0, target, aLength, mLength);
                    }
                    break;
                }
                default:
                    return null;
            }
            return target;
        } else {
            // The splice works exactly as in mergeIntKline: a main row whose timestamp equals
            // minor's first is replaced by minor's row.
            int lastIndex = aLength - 1; // 从main末尾往前找到第一根不晚于minor首根的日线
            while (lastIndex >= 0 && main[lastIndex][0] > minor[0][0]) {
                lastIndex--;
            }
            if (lastIndex >= 0) {
                // main与minor在拼接之处若有一根日线重合,main中的这根日线舍弃
                int keepCount = main[lastIndex][0] == minor[0][0] ? lastIndex : lastIndex + 1;
                target = new long[mLength + keepCount][];
                System.arraycopy(main, 0, target, 0, keepCount);
                System.arraycopy(minor, 0, target, keepCount, minor.length);
                return target;
            } else {
                return minor;
            }
        }
    }

    /**
     * 合并时间序列
     *
     * @param main
     * @param minor
     * @return
     */
    public static long[][] mergeTimes(long[][] main, long[][] minor) {
        // Null inputs throw IllegalArgumentException. An empty side returns the other array
        // itself, not a copy.
        long[][] target;
        if (main == null || minor == null) {
            throw new IllegalArgumentException("mergeTimes: times is null!");
        }
        if (main.length == 0) {
            return minor;
        }
        if (minor.length == 0) {
            return main;
        }
        target = new long[main.length + minor.length][12];
        long[] longs = new long[12];
        long lastKey = Long.MIN_VALUE;
        long lastKey2 = lastKey;
        int j = 0;
        int k = 0;
        // Two-pointer merge of rows sorted by ascending timestamp. On a tie, the minor row wins
        // and both cursors advance. Example: main [1,3,5] and minor [3,4] give 1 from main, 3 and
        // 4 from minor, then 5.
        for (int i = 0; i < main.length || j < minor.length; ) {
            if (i < main.length && j < minor.length) {
                if (main[i][0] < minor[j][0]) {
                    longs = main[i];
                    lastKey2 = longs[0];
                    i++;
                } else if (main[i][0] > minor[j][0]) {
                    longs = minor[j];
                    lastKey2 = longs[0];
                    j++;
                } else {
                    longs = minor[j];
                    lastKey2 = longs[0];
                    i++;
                    j++;
                }
            } else if (i < main.length && j >= minor.length) {
                longs = main[i];
                lastKey2 = longs[0];
                i++;
            } else if (i >= main.length && j < minor.length) {
                longs = minor[j];
                lastKey2 = longs[0];
                j++;
            }
            // A row is kept only if its timestamp is strictly greater than the last kept one, so
            // duplicates and out-of-order rows are dropped. Kept rows are shared references, and
            // the result is trimmed to the k rows written.
            if (lastKey2 > lastKey) {
                target[k] = longs;
                lastKey = lastKey2;
                k++;
            }
        }
        return Arrays.copyOf(target, k);
    }

    /**
     * 获取K线时间间隔
     *
     * @return
     */
    public static int getIntervalMillis($KlineCycleType klineCycleType) {
        // Returns milliseconds per bar for minute cycles and DAY; for example MIN120 gives
        // 7,200,000 and DAY gives 86,400,000, both within int range. Every cycle longer than a day
        // yields -1.
        switch (klineCycleType) {
            case MIN1:
                return 1000 * 60;
            case MIN5:
                return 1000 * 60 * 5;
            case MIN15:
                return 1000 * 60 * 15;
            case MIN30:
                return 1000 * 60 * 30;
            case MIN60:
                return 1000 * 60 * 60;
            case MIN120:
                return 1000 * 60 * 60 * 2;
            case DAY:
                return 1000 * 60 * 60 * 24;
            default:
                return -1;
        }

    }

    /**
     * 获取原始数据HashMap的Key值
     *
     * @param mType
     * @param ts
     * @return
     */
    public static int getTimeKey(
            $KlineCycleType mType,
            String ts) {

        // Hour and minute are parsed for every cycle, so ts must have at least 13 characters:
        // yyyyMMdd, one skipped character at index 8, then HHmm. A shorter string throws even for
        // daily cycles.
        int timekey = 0;
        int year = Integer.parseInt(ts.substring(0, 4));
        int month = Integer.parseInt(ts.substring(4, 6));
        int day = Integer.parseInt(ts.substring(6, 8));
        int hour = Integer.parseInt(ts.substring(9, 11));
        int min = Integer.parseInt(ts.substring(11, 13));
        switch (mType) {
            case MIN1:
                break;
            case MIN5:
                break;
            case MIN15:
                break;
            case MIN30:
                break;
            case MIN60:
                break;
            case MIN120:
                break;
            // DAY falls through with the longer cycles, and all of them use the yyyyMMdd prefix as
            // the key. Minute cycles break out of the switch and are bit-packed below. Any other
            // cycle gives 0.
            case DAY:
                //日线、周线、月线取前8位
            case WEEK:
            case MONTH:
            case SEASON:
            case YEAR:
            case HALFYEAR:
                timekey = Integer.parseInt(ts.substring(0, 8));
                return timekey;
            default:
                return 0;
        }
        // 分钟线按位拼接年月日时分
        timekey = 0;
        // Packs the fields into 32 bits: year in bits 20 to 31, month in 16 to 19, day in 11 to
        // 15, hour in 6 to 10 and minute in 0 to 5. Each field is masked to its width first. For
        // example, hour 9 and minute 30 fill the low 11 bits as 9*64+30 = 606.
        timekey |= year & 0xfff;
        timekey <<= 4;
        timekey |= month & 0xf;
        timekey <<= 5;
        timekey |= day & 0x1f;
        timekey <<= 5;
        timekey |= hour & 0x1f;
        timekey <<= 6;
        timekey |= min & 0x3f;

        return timekey;
    }

    /**
     * The gap between two candles of width {@code barWidth}: none for bars of 3 px or less,
     * otherwise a fifth of the width and at least 1 px.
     */
    public static int getCandlePadding(int barWidth) {
        // Worked values: a width of 3 gives 0, a width of 4 gives 4/5 = 0 raised to 1, and a width
        // of 12 gives 2.
        return barWidth <= 3 ? 0 : Math.max(1, barWidth / 5);
    }

    /**
     * 根据多项信息获得图形模式中显示K线图根数
     *
     * @param counts
     * @return
     */
    public static int getMaxBars(int counts) {
        // A count of exactly 2 yields 0, and any count up to 12 (including 0 and negatives) yields
        // chartMode. Larger counts average chartMode with half of the scaled value, never going
        // below chartMode. Example: chartMode 60 with scale returning 240 gives (60+120)/2 = 90.
        if (counts == 2) {
            return 0;
        }
        if (counts <= 12) {
            return KLineChartFragment.chartMode;
        }
        int ret = DensityUtil.scale(KLineChartFragment.chartMode * 2);
        return Math.max(KLineChartFragment.chartMode, (KLineChartFragment.chartMode + ret / 2) / 2);
    }

    /**
     * Counts minutes from 9:30 and maps them onto 0 to 240. Trace: 10:00 gives 30; 12:00 is 150
     * and is held at 120; 13:00 is 210 and gives 120; 14:30 is 300 minus 90, giving 210; 15:00 and
     * later give 240; anything before 9:30 gives 0.
     */
    public static int getMinuteIndex(int minuteHour, int minuteMin, int nInterval){
        int mArraySize = 240;
        int tmpIndex = (minuteHour - 9) * 60 + (minuteMin - 30);
        int index;
        if (tmpIndex < 0) {
           index = 0;
        } else if (tmpIndex < 120) {
            index = tmpIndex;
        } else if (tmpIndex < 210) {
            index = 120;
        } else if (tmpIndex < 330) {
            index = tmpIndex - 90;
        } else {
            index = mArraySize;
        }
        return Math.max(index, 0);
    }

    /**
     * A null stock or an empty code-with-market gives "". The checks run in order and the first
     * true one wins. For example, a stock for which isGangGu is true with usingT set gets "K" in
     * kline mode.
     */
    public static String getMarketFlag(boolean isKline, Stock stock, boolean usingT, boolean usingV) {
        if(stock == null || TextUtils.isEmpty(stock.getStockCodeWithMarket()))
            return "";
        if(isKline){
            if (stock.isGangGu())
                return "K";
            if (stock.isUSA())
                return "P";
            if (usingT)
                return "t";
            if (usingV)
                return "v";
            return "";
        }else{
            // In the other mode, A-share and B-share codes map to "0" to "3" according to whether
            // StockMarketUtil sees a standard or a legacy code. isGangGu gives "5" only with
            // usingT or usingV set. Anything else gives "".
            if(stock.isAShare() && StockMarketUtil.isStandardCode(stock.getStockCodeWithMarket()))
                return "0";
            if(stock.isAShare() && StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket()))
                return "1";
            if(stock.isBShare() && StockMarketUtil.isStandardCode(stock.getStockCodeWithMarket()))
                return "2";
            if(stock.isBShare() && StockMarketUtil.isLegacyCode(stock.getStockCodeWithMarket()))
                return "3";
            if (stock.isGangGu() && (usingT || usingV))//港股
                return "5";
            return "";
        }
    }

    /**
     * 判断两个数据点是不是在同一周期内
     *
     * @param one
     * @param two
     * @param klineCycleType
     * @return
     */
    public static boolean isSameCycle(int one, int two, $KlineCycleType klineCycleType) {
        String oneStr = Integer.toString(one);
        String twoStr = Integer.toString(two);
        // Values shorter than 8 characters are compared by plain equality, as in the per-period
        // helpers.
        if (oneStr.length() < 8 || twoStr.length() < 8) {
            return (one == two);
        }

        boolean sameCycle = false;
        // 按周期类型的序号判断
        switch (klineCycleType.ordinal()) {
            case 7:
                sameCycle = (one == two);
                break;
            case 8: //代表周K
                sameCycle = isSameWeek(one, two);
                break;
            case 9: //代表月K
                sameCycle = isSameMonth(one, two);
                break;
            case 10: //代表季K
                sameCycle = isSameSeason(one, two);
                break;
            case 12: //代表年K
                sameCycle = isSameYear(one, two);
                break;
            default:
                // The default branch compares by day. An 8-character value is used as is; a longer
                // one is passed through PriceFormatter.toFullTime, and the first 8 characters of
                // its output are compared.
                oneStr = oneStr.length()==8?oneStr:PriceFormatter.toFullTime(one).substring(0,8);
                twoStr = twoStr.length()==8?twoStr:PriceFormatter.toFullTime(two).substring(0,8);
                sameCycle = oneStr.equals(twoStr);
        }
        return sameCycle;
    }

    /**
     * 判断两个日期是不是在同一年
     *
     * @param one
     * @param two
     * @return
     */
    public static boolean isSameYear(int one, int two) {
        // Parses both values like the other period helpers and returns true only when their
        // calendar years, read in Asia/Hong_Kong, are equal.
        String oneStr = Integer.toString(one);
        String twoStr = Integer.toString(two);
        if (oneStr.length() < 8 || twoStr.length() < 8) {
            return (one == two);
        }
        String oneY = oneStr.substring(0, 4);
        String oneM = oneStr.substring(4, 6);
        String oneD = oneStr.substring(6, 8);
        String twoY = twoStr.substring(0, 4);
        String twoM = twoStr.substring(4, 6);
        String twoD = twoStr.substring(6, 8);
        oneStr = oneY + "-" + Integer.parseInt(oneM) + "-" + Integer.parseInt(oneD);
        twoStr = twoY + "-" + Integer.parseInt(twoM) + "-" + Integer.parseInt(twoD);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date oneTime = null;
        Date twoTime = null;
        try {
            oneTime = sdf.parse(oneStr);
            twoTime = sdf.parse(twoStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TimeZone tz = TimeZone.getTimeZone("Asia/Hong_Kong");
        Calendar oneCalendar = Calendar.getInstance(tz);
        Calendar twoCalendar = Calendar.getInstance(tz);
        oneCalendar.setTime(oneTime);
        twoCalendar.setTime(twoTime);
        int oneYear = oneCalendar.get(Calendar.YEAR);
        int twoYear = twoCalendar.get(Calendar.YEAR);
        boolean result = false;
        if (oneYear - twoYear == 0) { // 如果在同一年
            result = true;
        }
        return result;
    }

}
