/*
 * Helper logic for the self-selected stock table. It turns socket response bundles from two
 * request types into StockInfo rows and merges and deduplicates lists that arrive from separate
 * sources. It keeps a displayed list in step with freshly fetched rows by replacing entries
 * matched on their market-qualified code. Instance state (the two enable switches, cacheValid,
 * cachedStocks and cacheMap) is read and written only by resolveStocks, saveCache and reset, which
 * hold partial lists until the parts expected for one fromId have all arrived and then merge them.
 * The remaining methods are static and split codes by market prefix, pick a request page and a
 * polling window for a set of codes, sort rows by a numeric field and draw row dividers. The block
 * at the end re-exposes these methods under other names by plain delegation.
 */
package com.elveza.android.stocktable.category;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.data.DataBundle;
import com.elveza.android.data.DataKey;
import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.android.sdk.net.socket.protocol.p5059.P5059Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.P5501Request;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.RongZiRongQuanFlag;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.StockTradeStatus;
import com.elveza.android.sdk.net.socket.protocol.p5501.dto.TradeFlag;
import com.elveza.android.stock.R;
import com.elveza.android.util.ResourceUtil;
import com.elveza.android.util.StringUtils;
import com.elveza.android.util.log.Logger;
import com.elveza.config.PushConfig;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.home.config.AppConfigManager;
import com.elveza.stock.bean.StockInfo;
import com.elveza.stock.selfstock.display.SelfStockIndexHelper;
import com.elveza.stock.stockquery.StockDataBaseHelper;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Static members act only on the lists passed in; partial lists can meet in cacheMap only when the
 * same instance is used across the resolveStocks calls of one flow.
 */
public class SelfStockHelper {
    /**
     * One of the three switches read by resolveStocks; together with the others it decides which
     * parts a call must wait for before merging.
     */
    public boolean windowCacheEnabled = false;
    /** 缓存的数据是否有效，默认无效 */
    public boolean cacheValid = false;
    /**
     * Second switch read by resolveStocks; it has no effect unless useCache is passed as true.
     */
    public boolean linuxCacheEnabled = false;
    /**
     * Set only when useCache and cacheValid are both true and cleared otherwise, so a later call
     * without a reserve list can reuse the one passed earlier.
     */
    private List<StockInfo> cachedStocks;// linuxReserveStocks缓存的列表
    /**
     * saveCache clears the map before writing, so it holds entries for at most one fromId at a
     * time; a completed merge also empties it.
     */
    public Map<String, List<StockInfo>> cacheMap = new HashMap<>();// key为"window"+id 则表示缓存的windowStocks列表，key为"linux"+id 则表示缓存的linuxStocks列表

    /**
     * Argument order sets precedence: when a code appears in more than one list, the row from the
     * earliest list is kept. resolveStocks passes window, then linux reserve, then linux; a null
     * list contributes nothing.
     */
    private static ArrayList<StockInfo> mergeStockLists(List<StockInfo> list1, List<StockInfo> list2, List<StockInfo> list3) {
        ArrayList<StockInfo> result = new ArrayList<>();
        addValidStocks(list1, result);
        addValidStocks(list2, result);
        addValidStocks(list3, result);
        return result;
    }

    /** 将列表list的非空数据无重复地加到列表result中 */
    private static void addValidStocks(List<StockInfo> list,
                                       List<StockInfo> result) {
        // A null source or target is ignored rather than thrown on, so mergeStockLists can pass
        // lists that have not arrived.
        if (list == null || result == null) {
            return;
        }
        for (StockInfo stockInfo : list) {
            if (stockInfo == null) {
                continue;
            }
            String codeWithMarket = stockInfo.getCodeWithMarket();
            if (StringUtils.isEmpty(codeWithMarket)) {
                continue;
            }
            // Rows without a display price are left out of the merged result entirely.
            if (stockInfo.getDisplayLastSale() == null) {
                continue;
            }

            // 补全股票简称
            fillStockName(stockInfo);

            // 去掉重复
            StockInfo oldStockInfo = findStockByCode(result, codeWithMarket);
            // Name filling runs before this check, so a duplicate that is dropped has still had
            // its name filled in place. The lookup scans result linearly, so merge time grows with
            // the square of the row count.
            if (oldStockInfo != null) {
                continue;
            }

            // 合并
            result.add(stockInfo);
        }
    }

    /** 根据市场代码查找股票 */
    public static StockInfo findStockByCode(List<StockInfo> stocks,
                                            String codeWithMarket) {
        // Returns null for a null list or an empty code; otherwise a linear scan returns the first
        // non-null row whose code matches exactly.
        if (stocks == null) {
            return null;
        }
        if (StringUtils.isEmpty(codeWithMarket)) {
            return null;
        }
        for (StockInfo stockInfo : stocks) {
            if (stockInfo == null) {
                continue;
            }
            String code = stockInfo.getCodeWithMarket();
            if (code != null && codeWithMarket.equals(code)) {
                return stockInfo;
            }
        }

        return null;
    }

    /**
     * Replaces rows in place, position by position, with the row of the same code from
     * replaceStocks; rows without a counterpart stay, and the list size never changes. Example:
     * stocks [A, B, C] with replaceStocks [B', D'] becomes [A, B', C], and D' is ignored.
     */
    public static void replaceStocksByCode(List<StockInfo> stocks, ArrayList<StockInfo> replaceStocks) {
        if (replaceStocks == null || stocks == null) {
            return;
        }
        // Holds the list's own monitor, as syncSelfStocks does, so the two never interleave on the
        // same list.
        synchronized (stocks) {
            int size = stocks.size();
            for (int i = 0; i < size; i++) {
                StockInfo stockInfo = stocks.get(i);
                if (stockInfo == null) {
                    continue;
                }
                String code = stockInfo.getCodeWithMarket();
                if (code == null) {
                    continue;
                }
                StockInfo replaceStockInfo = findStockByCode(replaceStocks, code);
                if (replaceStockInfo == null) {
                    continue;
                }
                stocks.set(i, replaceStockInfo);
            }
        }
    }

    /**
     * Brings selfStockList up to date from selfStockReserveList by code. In match mode rows are
     * swapped in place and optionally sorted; otherwise the list is rebuilt as the rows found in
     * the reserve list, sorted if asked, followed by the old rows that have no fresh counterpart,
     * in their original order.
     */
    public static void syncSelfStocks(List<StockInfo> selfStockReserveList,
                                      List<StockInfo> selfStockList, boolean sort, int sortID, int sortDirect,
                                      int publishSortID, int publishSortDirect) {
        if (selfStockList == null || selfStockReserveList == null) {
            return;
        }

        synchronized (selfStockList) {
            int size = selfStockList.size();
            // The in-place mode is decided by isWithinLimit, given publishSortDirect as the total,
            // the current list size as the count already held, sort as the sync flag and
            // publishSortID as the needed count.
            boolean match = isWithinLimit(publishSortDirect,
                    size, sort, publishSortID);

            List<StockInfo> withQuote = null;
            List<StockInfo> withoutQuote = null;
            for (int i = 0; i < size; i++) {
                StockInfo old = selfStockList.get(i);
                if (old == null) {
                    continue;
                }
                String codeWithMarket = old.getCodeWithMarket();
                if (codeWithMarket == null) {
                    continue;
                }

                StockInfo actual = findStockByCode(selfStockReserveList, codeWithMarket);
                // In place: a row missing from the reserve list keeps its old object at its old
                // position.
                if (match) {
                    if (actual == null) {
                        continue;
                    }
                    selfStockList.set(i, actual);
                } else {
                    // The two lists are created lazily, so a kind with no rows stays null and is
                    // skipped when the list is rebuilt.
                    if (actual != null) {
                        if (withQuote == null) {
                            withQuote = new ArrayList<>();
                        }

                        withQuote.add(actual);
                    } else {
                        if (withoutQuote == null) {
                            withoutQuote = new ArrayList<>();
                        }

                        withoutQuote.add(old);
                    }
                }
            }

            if (match) {
                // sortDirect 1 asks sortStocks for descending order; any other value sorts
                // ascending.
                if (sort) {
                    sortStocks(selfStockList, sortID,
                            sortDirect == 1);
                } else {
                    return;
                }
            } else {
                // Rows skipped above (null or without a code) are in neither list, so they vanish
                // here. Example: old [A, B, C] with fresh A' and C' becomes [A', C'], or their
                // sorted order, followed by [B].
                selfStockList.clear();

                if (withQuote != null) {
                    if (sort) {
                        sortStocks(withQuote, sortID,
                                sortDirect == 1);
                    }
                    selfStockList.addAll(withQuote);
                }

                if (withoutQuote != null) {
                    selfStockList.addAll(withoutQuote);
                }
            }
        }
    }

    /** 根据参数返回需要请求从socket获取数据的股票代码列表 */
    public static List<String> copyStockCodes(boolean syncCLoud,
                                              List<String> selfStockList, int handleCount, int needHandleCount) {
        // With syncCLoud every code is copied; the list must not be null on either path.
        List<String> copyStocks = new ArrayList<String>();
        if (syncCLoud) {
            copyStocks.addAll(selfStockList);
        } else {
            // Page mode: at most needHandleCount codes starting at handleCount, or at 0 when it is
            // negative, cut at the list end. Example: 10 codes, handleCount 8, needHandleCount 5
            // gives end min(13, 10) = 10, so codes 8 and 9 are returned; a start at or past the
            // end returns an empty list.
            int size = selfStockList.size();
            int start = 0;
            if (handleCount >= 0) {
                start = handleCount;
            }
            int curEnd = start + needHandleCount;
            int end = size;
            if (curEnd < size) {
                end = curEnd;
            }

            for (int i = start; i < end; i++) {
                copyStocks.add(selfStockList.get(i));
            }
        }

        return copyStocks;
    }

    /** 补全股票简称 */
    public static void fillStockName(StockInfo stockInfo) {
        // Only fills a missing name: a row that already has one, or has no code, is left alone.
        if (stockInfo == null) {
            return;
        }
        if (!TextUtils.isEmpty(stockInfo.getName())) {
            return;
        }

        String codeWithMarket = stockInfo.getCodeWithMarket();
        if (codeWithMarket == null) {
            return;
        }

        // Any lookup failure is swallowed and the name stays empty; on success whatever
        // queryNameByCode returns is stored.
        try {
            String stockName = StockDataBaseHelper.getInstance()
                    .queryNameByCode(codeWithMarket);
            stockInfo.setName(stockName);
        } catch (Exception e) {
        }
    }

    /**
     * 是否满足一定条件
     * <p>
     * 同步时总个数须等于已有个数且不超过PushConfig.PORTFOLIO_PUSH_COUNT<br/>
     * 所需个数不超过PushConfig.PORTFOLIO_PUSH_COUNT
     * </p>
     */
    public static boolean isWithinLimit(int total,
                                        int alreadyExists, boolean sync, int needCount) {

        // Checks run in order: during sync the counts must match exactly, then a sync total above
        // the push limit fails, then any needCount above the limit fails. Example: sync true,
        // total 12, alreadyExists 10 returns false before the limit is read; with sync false only
        // needCount is tested.
        if (sync && total != alreadyExists) {
            return false;
        }

        int packetSize = PushConfig.PORTFOLIO_PUSH_COUNT;

        if (sync && total > packetSize) {
            return false;
        }

        if (needCount > packetSize) {
            return false;
        }

        return true;
    }

    /** 将已经获取的数据保存到总数据列表中 */
    public static boolean updateMatchedStocks(
            List<StockInfo> actualStocks,
            List<StockInfo> selfStockList) {
        // Returns true only when at least one row was replaced, telling the caller whether a
        // refresh is needed.
        if (selfStockList == null) {
            return false;
        }
        if (actualStocks == null) {
            return false;
        }

        // The target list is read and written without a lock, unlike replaceStocksByCode and
        // syncSelfStocks.
        int size = selfStockList.size();
        int actualCount = actualStocks.size();

        boolean refresh = false;
        for (int i = 0; i < size; i++) {
            StockInfo stockInfo = selfStockList.get(i);
            if (stockInfo == null) {
                continue;
            }
            // 对于已经获取的数据，不进行处理
            boolean pass = stockInfo.getLastSale() > 0;
            // A last sale of zero or below marks a row still waiting for data; only such rows may
            // be replaced.
            if (pass) {
                continue;
            }

            String codeWithMarket = stockInfo.getCodeWithMarket();
            if (StringUtils.isEmpty(codeWithMarket)) {
                continue;
            }

            // Inner linear scan: the first fresh row with the same code wins and the loop stops.
            for (int j = 0; j < actualCount; j++) {
                StockInfo actualStockInfo = actualStocks.get(j);
                if (actualStockInfo == null) {
                    continue;
                }
                String acturalCode = actualStockInfo.getCodeWithMarket();
                if (StringUtils.isEmpty(acturalCode)) {
                    continue;
                }

                if (!codeWithMarket.equals(acturalCode)) {
                    continue;
                }
                // A fresh row whose code has no market prefix has its margin-trading flag cleared
                // before it is stored.
                if (!StockMarketUtil.hasMarketPrefix(acturalCode)) {
                    actualStockInfo.setRongZiRongQuanFlag(false);
                }
                // The fresh object itself is stored, not a copy, so both lists then hold the same
                // instance.
                selfStockList.set(i, actualStockInfo);
                refresh = true;
                break;
            }
        }

        return refresh;
    }

    /** 筛选出带前缀的数据 */
    public static ArrayList<String> filterMarginCodes(List<String> re) {
        // Keeps input order and drops nulls; a null input gives an empty list, never null.
        ArrayList<String> marketCodes = new ArrayList<String>();
        if (re != null) {
            int size = re.size();
            for (int i = 0; i < size; i++) {
                String code = re.get(i);
                if (code == null) {
                    continue;
                }
                boolean hasPrefix = StockMarketUtil.hasMarketPrefix(code);
                if (hasPrefix) {
                    marketCodes.add(code);
                }
            }
        }

        return marketCodes;
    }

    /** 筛选出不带前缀的数据 */
    public static List<String> filterNonMarginCodes(List<String> re) {
        // Complement of filterMarginCodes: between them every non-null code lands in exactly one
        // result.
        List<String> nomarketCodes = new ArrayList<>();
        if (re != null) {
            int size = re.size();
            for (int i = 0; i < size; i++) {
                String code = re.get(i);
                if (code == null) {
                    continue;
                }
                boolean hasPrefix = StockMarketUtil.hasMarketPrefix(code);
                if (!hasPrefix) {
                    nomarketCodes.add(code);
                }
            }
        }

        return nomarketCodes;
    }

    /**
     * Any exception from the bundle lookup is logged and turned into null, so every field read
     * through here may come back absent.
     */
    private static <V> V getFieldValue(DataBundle dataBundle, DataKey<V> mask) {
        V result = null;
        try {
            result = dataBundle.get(mask);
        } catch (Exception e) {
            Logger.e("SelfStockHelp", " getFieldValue key:" + mask + " e:" + e);
        }
        return result;
    }

    /**
     * <p>
     * 分解从socket返回的数据，<br/>
     * 将Socket获取的数据和本地部分数据组合成stockInfo然后add到列表stockInfos后返回
     * </p>
     *
     * @param reserveStocks 本地保存数据
     */
    public static List<StockInfo> parseStockInfos(
            List<DataBundle> dataBundles,
            List<StockInfo> reserveStocks) {
        // A null bundle list returns null rather than an empty list; null bundles and bundles
        // without a code are skipped, so the result can be shorter than the input.
        if (dataBundles == null) {
            return null;
        }
        // 从Socket获取的数据
        int size = dataBundles.size();
        List<StockInfo> stockInfos = new ArrayList<StockInfo>(size);
        for (int i = 0; i < size; i++) {
            DataBundle dataBundle = dataBundles.get(i);
            if (dataBundle == null) {
                continue;
            }

            // 从Socket获取的返回数据
            String codeWithMarket = getFieldValue(dataBundle, P5501Request.CODE_WITH_MARKET);
            if (StringUtils.isEmpty(codeWithMarket)) {
                continue;
            }
            String name = getFieldValue(dataBundle, P5501Request.NAME);
            String indexName = SelfStockIndexHelper
                    .chooseIndexName(codeWithMarket,
                            getFieldValue(dataBundle, P5501Request.INDEX_NAME));
            // These five fields are unboxed straight into primitives, so each bundle must carry
            // them; a null value here, including one from a failed lookup, throws
            // NullPointerException.
            short type = getFieldValue(dataBundle, P5501Request.TYPE);
            short time = getFieldValue(dataBundle, P5501Request.TIME);
            long status = getFieldValue(dataBundle, P5501Request.STATUS);

            Long timestampL = getFieldValue(dataBundle, P5501Request.TIMESTAMP);
            // Unlike the fields around it, the timestamp tolerates absence and defaults to 0.
            long timestamp = timestampL != null ? timestampL : 0L;

            int industryCode = getFieldValue(dataBundle, P5501Request.INDUSTRY_CODE);
            int listedBoard = getFieldValue(dataBundle, P5501Request.LISTED_BOARD);

            StockInfo stockInfo = new StockInfo(codeWithMarket, name,
                    indexName, type, timestamp, time, status,
                    industryCode, listedBoard);

            // Each optional field below is set only when present, so StockInfo's own defaults
            // stand for anything the bundle leaves out.
            Long nowVol = getFieldValue(dataBundle, P5501Request.TRADE_VOLUME);
            if (nowVol != null) {
                stockInfo.setTradeVolume(nowVol);
            }
            Long nowAmount = getFieldValue(dataBundle, P5501Request.TRADE_AMOUNT);
            if (nowAmount != null) {
                stockInfo.setTradeAmount(nowAmount);
            }

            // 最高价
            Long highPrice = getFieldValue(dataBundle, P5501Request.HIGH_PRICE);
            if (highPrice != null) {
                stockInfo.setHighPrice(highPrice,
                        StockMarketUtil.isForexOrRate(codeWithMarket));
            }
            // 最低价
            Long lowPrice = getFieldValue(dataBundle, P5501Request.LOW_PRICE);
            if (lowPrice != null) {
                stockInfo.setLowPrice(lowPrice,
                        StockMarketUtil.isForexOrRate(codeWithMarket));
            }
            // 动态市盈率
            Integer pe = getFieldValue(dataBundle, P5501Request.PE);
            if (pe != null) {
                stockInfo.setPE(pe.intValue());
            }

            // 换手率
            Integer fPE = getFieldValue(dataBundle, P5501Request.TURNOVER_RATIO);
            if (fPE != null) {
                // The scale argument here is 4 where parseQuoteInfos passes 2 for turnover; for
                // liang bi the two parsers use the opposite pair.
                stockInfo.setTurnoverRatio(fPE, 4);
            }
            // 总市值
            Long totalMarketValue = getFieldValue(dataBundle, P5501Request.TOTAL_MARKET_VALUE);
            if (totalMarketValue != null) {
                stockInfo.setTotalMarketValue(totalMarketValue);
            }
            // 流通市值
            Long netMarketValue = getFieldValue(dataBundle, P5501Request.NET_MARKET_VALUE);
            if (netMarketValue != null) {
                stockInfo.setNetMarketValue(netMarketValue);
            }
            // 现手
            Long nowHand = getFieldValue(dataBundle, P5501Request.NOW_HAND);
            if (nowHand != null) {
                stockInfo.setNowHand(nowHand);
            }
            // 买卖标志
            Short bsFlag = getFieldValue(dataBundle, P5501Request.BS_FLAG);
            if (bsFlag != null) {
                stockInfo.setBSFlag(bsFlag.shortValue());
            }

            // 主力净流入
            Integer curNetVal = getFieldValue(dataBundle, P5501Request.NET_VALUE);
            if (curNetVal != null) {
                stockInfo.setNetVal(curNetVal);
            }

            // 量比
            Integer liangBi = getFieldValue(dataBundle, P5501Request.LIANG_BI);
            if (liangBi != null) {
                stockInfo.setLiangBi(liangBi, 2);
            }

            // DELTA
            Integer delta = getFieldValue(dataBundle, P5501Request.DELTA);
            if (delta != null) {
                stockInfo.setDelta(delta.intValue());
            }

            // 3分钟涨速
            Integer speed3min = getFieldValue(dataBundle, P5501Request.GROWTH_3MIN);
            if (speed3min != null) {
                stockInfo.setGrowth3min(speed3min, 2);
            }

            // 交易所状态
            short tradeFlag = 0;
            // The exchange flag is kept only when volume backs it: BeforeTrading needs a
            // pre-trading volume above 0, AfterTrading or Finished needs an after-trading volume
            // above 0, and anything else, a missing flag included, stores 0. Example: AfterTrading
            // with an after-trading volume of 0 stores 0.
            TradeFlag tradeFlagFromNet = getFieldValue(dataBundle, P5501Request.TRADE_FLAG);
            if (tradeFlagFromNet != null) {
                Long preDayVolume = getFieldValue(dataBundle, P5501Request.BT_VOLUME);
                Long lastDayVolume = getFieldValue(dataBundle, P5501Request.AT_VOLUME);
                if ((tradeFlagFromNet == TradeFlag.BeforeTrading
                        && preDayVolume != null && preDayVolume > 0)
                        || ((tradeFlagFromNet == TradeFlag.AfterTrading || tradeFlagFromNet == TradeFlag.Finished)
                        && lastDayVolume != null && lastDayVolume > 0)) {
                    tradeFlag = tradeFlagFromNet.toValue();
                }
            }
            stockInfo.setTradeFlag(tradeFlag);

            // 盘前成交价
            Long bTLastSale = getFieldValue(dataBundle, P5501Request.BT_LAST_SALE);
            if (bTLastSale != null) {
                stockInfo.setBTLastSale(bTLastSale,
                        StockMarketUtil.isForexOrRate(codeWithMarket));
            }
            // 盘前涨跌幅
            Integer bTParentChg = getFieldValue(dataBundle, P5501Request.BT_PARENT_CHG);
            if (bTParentChg != null) {
                stockInfo.setBTParentChg(bTParentChg.intValue());
            }
            // 盘前涨跌
            Integer bTNetDelta = getFieldValue(dataBundle, P5501Request.BT_NET_DELTA);
            if (bTNetDelta != null) {
                stockInfo.setBTNetDelta(bTNetDelta.intValue(),
                        StockMarketUtil.isForexOrRate(codeWithMarket));
            }

            // 盘后成交价
            Long aTLastSale = getFieldValue(dataBundle, P5501Request.AT_LAST_SALE);
            if (aTLastSale != null) {
                stockInfo.setATLastSale(aTLastSale,
                        StockMarketUtil.isForexOrRate(codeWithMarket));
            }
            // 盘后涨跌幅
            Integer aTParentChg = getFieldValue(dataBundle, P5501Request.AT_PARENT_CHG);
            if (aTParentChg != null) {
                stockInfo.setATParentChg(aTParentChg.intValue());
            }
            // 盘后涨跌
            Integer aTNetDelta = getFieldValue(dataBundle, P5501Request.AT_NET_DELTA);
            if (aTNetDelta != null) {
                stockInfo.setATNetDelta(aTNetDelta.intValue(),
                        StockMarketUtil.isForexOrRate(codeWithMarket));
            }

            // 属于市场
            Integer belongToMarket = getFieldValue(dataBundle, P5501Request.BELONG_MARKET);
            if (belongToMarket != null) {
                stockInfo.setBelongMarketValue(belongToMarket);
            }

            // 是否融资融券标的
            RongZiRongQuanFlag belongToRongZi = getFieldValue(dataBundle, P5501Request.RZRQ_FLAG);
            if (belongToRongZi != null) {
                stockInfo.setRongZiRongQuanFlag(belongToRongZi == RongZiRongQuanFlag.RZRQ);
            }

            StockTradeStatus stockTradeStatus = getFieldValue(dataBundle, P5501Request.TRADE_STATUS);
            if (stockTradeStatus != null) {
                // 状态为0且处于Sidecar或停牌时为2，否则Sidecar为1，其余为0
                int stockStatus = 2;
                // Example: status 0 with Suspension gives 2; status 7 with Sidecar gives 1; status
                // 7 with Suspension gives 0.
                if (status != 0
                        || (stockTradeStatus != StockTradeStatus.Sidecar && stockTradeStatus != StockTradeStatus.Suspension)) {
                    stockStatus = stockTradeStatus == StockTradeStatus.Sidecar ? 1 : 0;
                }
                stockInfo.setStockStatus(stockStatus);
            }

            // The previous last sale comes from the reserve row with the same code, falling back
            // to 0 when the code was not held before.
            StockInfo reserveStockInfo = findStockByCode(reserveStocks,
                    codeWithMarket);
            stockInfo.setChangeLastSaleFlag(reserveStockInfo != null ? reserveStockInfo
                    .getLastSale() : 0D);
            stockInfos.add(stockInfo);
        }

        return stockInfos;
    }

    /**
     * <p>
     * 分解报价数据，<br/>
     * 将Socket获取的数据和本地部分数据组合成stockInfo然后add到列表stockInfos后返回
     * </p>
     *
     * @param onlyPacketSize 为true时没有成交价的数据也加入结果
     * @param reserveStocks  本地保存数据
     */
    public static List<StockInfo> parseQuoteInfos(
            List<DataBundle> quotes,
            boolean onlyPacketSize,
            List<StockInfo> reserveStocks) {
        // Null handling matches parseStockInfos: a null list returns null, and null bundles and
        // bundles without a code are skipped.
        if (quotes == null) {
            return null;
        }

        int size = quotes.size();
        List<StockInfo> stockInfos = new ArrayList<StockInfo>(size);

        for (int i = 0; i < size; i++) {
            DataBundle dataBundle = quotes.get(i);
            if (dataBundle == null) {
                continue;
            }

            // 从Socket获取的返回数据
            String codeWithMarket = getFieldValue(dataBundle, P5059Request.CODE_WITH_MARKET);
            if (StringUtils.isEmpty(codeWithMarket)) {
                continue;
            }

            Long lastSale = getFieldValue(dataBundle, P5059Request.LAST_SALE);
            // Socket返回刷新，如果成交价不为空，则表示需要刷新列表
            boolean refresh = onlyPacketSize || (lastSale != null);
            // Without onlyPacketSize a bundle with no last sale is dropped, so the result holds
            // only rows that carry a price in this response.
            if (!refresh) {
                continue;
            }

            // 名称
            String name = getFieldValue(dataBundle, P5059Request.NAME);

            // 先从本地保存的列表获取，如果获取不到则直接组合
            StockInfo reserveStockInfo = findStockByCode(reserveStocks, codeWithMarket);
            StockInfo stockInfo = null;
            // Starting from a clone keeps every field this response omits, and the setters below
            // write to the clone rather than the reserve row; a blank name from the socket never
            // overwrites the one already held.
            if (reserveStockInfo != null) {
                stockInfo = (StockInfo) reserveStockInfo.clone();
                if (StringUtils.isNotEmpty(name)) {
                    stockInfo.setName(name);
                }
            } else {
                stockInfo = new StockInfo(codeWithMarket, name);
            }

            // 价格显示精度
            Short decimalValueObj = getFieldValue(dataBundle, P5059Request.DECIMAL_NUM);
            if (decimalValueObj != null) {
                stockInfo.setDecimalNum(decimalValueObj.shortValue());
            }

            // 昨收价
            Long presetClosePrice = getFieldValue(dataBundle, P5059Request.YESTERDAY_CLOSE_PRICE);
            if (presetClosePrice != null) {
                stockInfo.setYesterdayClosePrice(presetClosePrice);
            }

            // 最新价
            if (lastSale != null) {
                stockInfo.setLastSale(lastSale, false, true);
            }

            // 最高价
            Long highPrice = getFieldValue(dataBundle, P5059Request.HIGH_PRICE);
            if (highPrice != null) {
                stockInfo.setHighPrice(highPrice, false);
            }

            // 最低价
            Long lowPrice = getFieldValue(dataBundle, P5059Request.LOW_PRICE);
            if (lowPrice != null) {
                stockInfo.setLowPrice(lowPrice, false);
            }

            // 总量
            Long nowVol = getFieldValue(dataBundle, P5059Request.TRADE_VOLUME);
            if (nowVol != null) {
                stockInfo.setTradeVolume(nowVol);
            }

            // 成交额
            Long nowHand = getFieldValue(dataBundle, P5059Request.TRADE_AMOUNT);
            if (nowHand != null) {
                stockInfo.setTradeAmount(nowHand);
            }

            // 换手率
            Integer fPE = getFieldValue(dataBundle, P5059Request.TURNOVER_RATIO);
            if (fPE != null) {
                stockInfo.setTurnoverRatio(fPE, 2);
            }

            // 量比
            Integer bsRate = getFieldValue(dataBundle, P5059Request.LIANG_BI);
            if (bsRate != null) {
                stockInfo.setLiangBi(bsRate, 4);
            }

            // 商品交易状态
            Short status = getFieldValue(dataBundle, P5059Request.TRADE_STATUS);
            if (status != null) {
                // Trade status 3 maps to 2 and 2 maps to 1, the same 0 to 2 range parseStockInfos
                // writes; every other value, 0 and 1 included, maps to 0.
                int suspend = status == 3 ? 2 : (status == 2 ? 1 : 0);
                stockInfo.setStockStatus(suspend);
            }

            // 总市值
            Long totalMarketValue = getFieldValue(dataBundle, P5059Request.TOTAL_SHARES);
            if (totalMarketValue != null) {
                // This bundle carries share counts rather than values, so the ByShare setters are
                // used for both market values.
                stockInfo.setTotalMarketValueByShare(totalMarketValue);
            }

            // 流通市值
            Long netMarketValue = getFieldValue(dataBundle, P5059Request.NET_SHARES);
            if (netMarketValue != null) {
                stockInfo.setNetMarketValueByShare(netMarketValue.longValue());
            }

            // 动态市盈
            Long pe = getFieldValue(dataBundle, P5059Request.PE_VALUE);
            Short peType = getFieldValue(dataBundle, P5059Request.PE_TYPE);
            // PE is set only when both its type and its value arrive; either one alone is ignored.
            if (peType != null && pe != null) {
                stockInfo.setPE(peType.shortValue(), pe.doubleValue());
            }

            // 3分钟涨速
            Integer speed3min = getFieldValue(dataBundle, P5059Request.GROWTH_3MIN);
            if (speed3min != null) {
                stockInfo.setGrowth3min(speed3min, 2);
            }

            // 现手（期货）
            Long tmp = getFieldValue(dataBundle, P5059Request.NOW_HAND);
            if (tmp != null) {
                stockInfo.setNowHand(tmp);
            }

            // BSFlag（期货）
            Short tmp1 = getFieldValue(dataBundle, P5059Request.BS_FLAG);
            if (tmp1 != null) {
                stockInfo.setBSFlag(tmp1.shortValue());
            }

            // 主力净流入
            Integer tmp2 = getFieldValue(dataBundle, P5059Request.NET_VALUE);
            if (tmp2 != null) {
                stockInfo.setNetValByDrIEPA(tmp2.intValue());
            }

            // As in parseStockInfos, the reserve row's last sale or 0 is recorded; the reserve row
            // is the original, not the clone.
            stockInfo.setChangeLastSaleFlag(reserveStockInfo != null ? reserveStockInfo.getLastSale() : 0D);
            stockInfos.add(stockInfo);
        }

        return stockInfos;
    }

    /** 恢复初始数据 */
    public void reset() {
        // Only the reserve-list memory is dropped; cacheMap and both enable switches keep their
        // state.
        cacheValid = false;
        cachedStocks = null;
    }

    /** 208 对应 2000，其余按偏移换算 */
    public static int mapStatusCode(int sort) {
        // Example: 208 gives 2000, 232 gives 1000, and 240 gives 240 - 232 + 1000 = 1008; inputs
        // below 232 give values under 1000 with no range check.
        if (sort == 208) {
            return 2000;
        }
        return sort - 232 + 1000;
    }

    /**
     * Combines the window, linux and linux reserve lists for one fromId into one deduplicated
     * list, or returns null while parts are still missing. A call may carry any subset; with
     * useCache the missing parts are looked up from cacheMap and cachedStocks, and when still
     * incomplete the window and linux lists in hand are stashed.
     */
    public ArrayList<StockInfo> resolveStocks(List<StockInfo> linuxStocks,
                                              List<StockInfo> windowStocks,
                                              List<StockInfo> linuxReserveStocks,
                                              int fromId,
                                              boolean useCache) {
        // With all three lists absent there is nothing to stash either, so cached parts are not
        // consulted at all.
        if (windowStocks == null
                && linuxReserveStocks == null
                && linuxStocks == null) {
            return null;
        }
        // A reserve list passed in is remembered for later calls and a null one is replaced by the
        // remembered list; without both useCache and cacheValid the memory is wiped.
        if (useCache && cacheValid) {
            if (linuxReserveStocks == null) {
                linuxReserveStocks = cachedStocks;
            } else {
                cachedStocks = linuxReserveStocks;
            }
        } else {
            cachedStocks = null;
        }

        // 缺少所需的列表时，先缓存已有列表并返回null，等待其余列表到达
        if (useCache) {
            // All three switches on: window, linux and reserve lists must all be present, and a
            // window list arriving takes the linux list from cacheMap even when one was passed.
            // Example for fromId 7: a window-only call stashes window7 and returns null; a
            // linux-only call finds window7 but no reserve, stashes both and returns null; a
            // reserve-only call finds both and merges.
            if (windowCacheEnabled && cacheValid && linuxCacheEnabled) {
                if (windowStocks != null) {
                    linuxStocks = cacheMap.get("linux" + fromId);
                    if (linuxReserveStocks == null || linuxStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                } else if (linuxStocks != null) {
                    windowStocks = cacheMap.get("window" + fromId);
                    if (windowStocks == null || linuxReserveStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                } else if (linuxReserveStocks != null) {
                    windowStocks = cacheMap.get("window" + fromId);
                    linuxStocks = cacheMap.get("linux" + fromId);
                    if (windowStocks == null || linuxStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                }
            } else if (windowCacheEnabled && cacheValid) {
                // Window switch and cacheValid without the linux switch: the linux and reserve
                // lists must meet, while a window list is merged as passed and never looked up; a
                // linux list waits for a reserve list, and a reserve list looks for a stashed
                // linux list.
                if (linuxStocks != null) {
                    if (linuxReserveStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                } else if (linuxReserveStocks != null) {
                    linuxStocks = cacheMap.get("linux" + fromId);
                    if (linuxStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                }
            } else if (windowCacheEnabled && linuxCacheEnabled) {
                // Both enable switches without cacheValid: only window and linux lists must meet,
                // the reserve list plays no part in waiting, and a call carrying neither goes
                // straight to the merge.
                if (windowStocks != null) {
                    linuxStocks = cacheMap.get("linux" + fromId);
                    if (linuxStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                } else if (linuxStocks != null) {
                    windowStocks = cacheMap.get("window" + fromId);
                    if (windowStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                }
            } else if (cacheValid && linuxCacheEnabled) {
                // cacheValid and the linux switch without the window switch: window and reserve
                // lists must meet, while a linux list is merged as passed and never looked up.
                if (windowStocks != null) {
                    if (linuxReserveStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                } else if (linuxReserveStocks != null) {
                    windowStocks = cacheMap.get("window" + fromId);
                    if (windowStocks == null) {
                        saveCache(windowStocks, linuxStocks, fromId);
                        return null;
                    }
                }
            }
        }

        // Reaching the merge discards every stash, whichever fromId it belonged to; with useCache
        // off, or with a single switch on, whatever lists arrived are merged at once.
        cacheMap.clear();
        return mergeStockLists(windowStocks, linuxReserveStocks, linuxStocks);
    }

    /** 缓存window列表和linux列表 */
    private void saveCache(List<StockInfo> sortList,
                           List<StockInfo> preList,
                           int fromId) {
        // Clearing first means a stash for one fromId wipes any other, and a null list passed here
        // erases a part stashed earlier for the same fromId.
        cacheMap.clear();
        if (sortList != null) {
            cacheMap.put("window" + fromId, sortList);
        }
        if (preList != null) {
            cacheMap.put("linux" + fromId, preList);
        }
    }

    /**
     * 列表排序
     */
    public static void sortStocks(List<StockInfo> stocks,
                                  final int sortField, final boolean isDesc) {
        // The comparator keeps only the sign of the difference, so rows with equal values keep
        // their relative order under Collections.sort, which is stable.
        Collections.sort(stocks, new Comparator<Object>() {
            @Override
            public int compare(Object object1, Object object2) {
                StockInfo item1 = (StockInfo) object1;
                StockInfo item2 = (StockInfo) object2;

                int isCompareUpOrDown = 1;
                int result = 0;
                double temp = 0;
                // 字段13按倒数比较，值为0的排在最后
                if (sortField == 13) {
                    // Field 13 compares reciprocals, and zero rows return before the direction is
                    // applied, so they sort last in both directions. Example: values 2 and 4 give
                    // 0.5 and 0.25, a positive difference, so ascending order puts the row with 4
                    // before the row with 2.
                    double ev1 = item1.getValue(sortField) == 0 ? 0.0 : (1.0 / (item1.getValue(sortField)));
                    double ev2 = item2.getValue(sortField) == 0 ? 0.0 : (1.0 / (item2.getValue(sortField)));
                    if (ev1 == 0 && ev2 == 0) {
                        return 0;
                    } else if (ev1 == 0) {
                        return 1;
                    } else if (ev2 == 0) {
                        return -1;
                    } else {
                        temp = (ev1 - ev2);
                    }
                } else {
                    temp = item1.getValue(sortField)
                            - item2.getValue(sortField);
                }

                // Only the sign survives: a difference of 0.001 or of 1000 gives the same answer,
                // and descending just flips it.
                if (temp != 0) {
                    if (temp > 0) {
                        isCompareUpOrDown = 1;
                    } else {
                        isCompareUpOrDown = -1;
                    }
                    result = isCompareUpOrDown
                            * (isDesc ? -1 : 1);
                }
                return result;
            }
        });

    }

    public static String getSyncRemindText() {
        // Falls back to the localized default when StringUtils.isEmpty reports the configured text
        // as empty.
        String songStr = AppConfigManager.getInstance().getStockRemindText();
        if (StringUtils.isEmpty(songStr)) {
            songStr = LocaleResources.getString("rdurkz", "登录同步您的云端自选股");
        }
        return songStr;
    }

    public static void openSelfStockManager(Activity activity, int selectedIndex) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent();
        // The target is named by a class string, so renaming or moving that activity breaks this
        // launch without any compile error.
        intent.setClassName(activity, "com.elveza.android.stocktable.activity.SelfStockManagerActivity");
        intent.putExtra("selectedIndex", selectedIndex);
        activity.startActivity(intent);
    }

    public static RecyclerView.ItemDecoration createDividerDecoration(final Paint paint) {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Reserves one pixel below each row, the same strip that onDraw paints.
                outRect.bottom = 1;
            }

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);
                // The colour is set on every draw, so any colour given to the same Paint elsewhere
                // is overwritten here.
                paint.setColor(ResourceUtil.getColor(R.color.em_skin_color_401));
                // Only children currently attached to the RecyclerView are visited; a one-pixel
                // rectangle is drawn along each one's bottom edge.
                final int childCount = parent.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    final View child = parent.getChildAt(i);
                    c.drawRect(child.getLeft(), child.getBottom(), child.getRight(),
                            child.getBottom() + 1, paint);
                }
            }
        };
    }

    /**
     * 根据代码所属市场获取更新行情的时段
     */
    public static LoopJob.Life getQuoteLifeForCodes(List<String> codeList) {
        // An empty list matches no market and yields allDay; the list must not be null, since
        // size() is called on it.
        boolean containsUsa = false;
        boolean containsHZ = false;
        boolean containsHK = false;
        for (int i = 0, n = codeList.size(); i < n; i++) {
            String code = codeList.get(i);
            if (StringUtils.isEmpty(code)) {
                continue;
            }
            // A single V- or R-prefixed code ends the scan with allDay, whatever else the list
            // holds.
            if (StockMarketUtil.isPrefixV(code) || StockMarketUtil.isPrefixR(code)) {
                return MarketHoursLife.allDay;
            }
            // 美股
            if (StockMarketUtil.isUsExchangeCode(code) ||
                    StockMarketUtil.isUsBlockCode(code)) {
                // Checks run US, then Hong Kong, then A-share, and each continue means a code
                // counts only for the first market it matches.
                containsUsa = true;
                continue;
            }
            //港股
            if (StockMarketUtil.isPrefixW(code) || StockMarketUtil.isHkBlockCode(code) ) {
                containsHK = true;
                continue;
            }
            //A股
            if (StockMarketUtil.isEitherCode(code) || StockMarketUtil.isPrefixedBasicCode(code) || StockMarketUtil.isBasicAnyCode(code) || StockMarketUtil.isPrefixNBasic(code) ) {
                containsHZ = true;
            }

        }
        // Combinations in precedence order: all three or Hong Kong with US give usaAndHk, A-share
        // with Hong Kong gives hk, A-share with US gives usaAndHz, single markets give commMarket,
        // nyse or hk, and no recognised code keeps allDay. Example: codes from A-share and Hong
        // Kong only give hk.
        LoopJob.Life life = MarketHoursLife.allDay;
        if (containsHZ && containsUsa && containsHK) {
            life = MarketHoursLife.usaAndHk;
        } else if (containsHZ && containsHK) {
            life = MarketHoursLife.hk;
        } else if (containsHZ && containsUsa) {
            life = MarketHoursLife.usaAndHz;
        } else if (containsHK && containsUsa) {
            life = MarketHoursLife.usaAndHk;
        } else if (containsHZ) {
            life = MarketHoursLife.commMarket;
        } else if (containsUsa) {
            life = MarketHoursLife.nyse;
        } else if (containsHK) {
            life = MarketHoursLife.hk;
        }
        return life;
    }

    // The names the self-stock table presenter calls these by.

    public static StockInfo findByCode(List<StockInfo> stocks, String codeWithMarket) {
        // Same lookup as findStockByCode: first exact code match, null for a null list or empty
        // code.
        return findStockByCode(stocks, codeWithMarket);
    }

    public static void sortByKey(List<StockInfo> stocks, int sortField, boolean isDesc) {
        // Sorts in place with the same field-13 and sign-only rules as sortStocks.
        sortStocks(stocks, sortField, isDesc);
    }

    public static void sortStocks(List<StockInfo> reserveList, List<StockInfo> list, boolean sort, int sortId,
            int sortDirect, int publishSortId, int publishSortDirect) {
        // This overload runs syncSelfStocks with the arguments in the same order, so it may
        // replace and rebuild rows, not only sort them.
        syncSelfStocks(reserveList, list, sort, sortId, sortDirect, publishSortId, publishSortDirect);
    }

    public static boolean fillFromCache(List<StockInfo> stocks, List<StockInfo> cachedStocks) {
        // The second argument is the list updated in place, in the selfStockList role of
        // updateMatchedStocks, while stocks supplies the fresh rows.
        return updateMatchedStocks(stocks, cachedStocks);
    }

    public static void updateStocks(List<StockInfo> stocks, ArrayList<StockInfo> newStocks) {
        // Replaces matching rows of stocks with rows from newStocks under the list's own lock.
        replaceStocksByCode(stocks, newStocks);
    }

    public static ArrayList<String> getLinuxCodes(List<String> codes) {
        // Returns the codes that carry a market prefix.
        return filterMarginCodes(codes);
    }

    public static List<String> getWindowsCodes(List<String> codes) {
        // Returns the codes without a market prefix.
        return filterNonMarginCodes(codes);
    }

    public static LoopJob.Life getLoopLife(List<String> codes) {
        // Any V- or R-prefixed code makes this return allDay at once.
        return getQuoteLifeForCodes(codes);
    }

    public static boolean needsPagedRequest(int total, int alreadyExists, boolean sync, int needCount) {
        // Returns isWithinLimit's answer unchanged, so true means every limit check passed.
        return isWithinLimit(total, alreadyExists, sync, needCount);
    }

    public static List<String> getPageCodes(boolean syncCloud, List<String> codes, int start, int count) {
        // start and count are passed as handleCount and needHandleCount of copyStockCodes.
        return copyStockCodes(syncCloud, codes, start, count);
    }

    public static int toRequestId(int sort) {
        // Same offset mapping, with 208 as the one special case.
        return mapStatusCode(sort);
    }

    public static List<StockInfo> parseQuoteList(List<DataBundle> dataBundles, List<StockInfo> reserveStocks) {
        // Delegates to parseStockInfos, the parser keyed by P5501Request fields.
        return parseStockInfos(dataBundles, reserveStocks);
    }

    public static List<StockInfo> parseSelfStockList(List<DataBundle> quotes, boolean onlyPacketSize,
            List<StockInfo> reserveStocks) {
        // Delegates to parseQuoteInfos, the parser keyed by P5059Request fields.
        return parseQuoteInfos(quotes, onlyPacketSize, reserveStocks);
    }

    public ArrayList<StockInfo> mergeResults(List<StockInfo> linuxStocks, List<StockInfo> windowStocks,
            List<StockInfo> linuxReserveStocks, int fromId, boolean useCache) {
        // Shares this instance's cache state with resolveStocks, so parts stashed through either
        // name meet.
        return resolveStocks(linuxStocks, windowStocks, linuxReserveStocks, fromId, useCache);
    }
}
