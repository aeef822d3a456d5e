package com.elveza.android.stockdetail.chart;

import android.text.TextUtils;

import com.elveza.android.lib.job.jobs.LoopJob;
import com.elveza.android.minute.MinuteConfigData;
import com.elveza.android.minute.QuotaConfigData;
import com.elveza.android.minute.QuotaItemData;
import com.elveza.android.sdk.net.socket.life.MarketHoursLife;
import com.elveza.config.base.ConfigurableItem;
import com.elveza.stock.bean.Stock;

import java.util.ArrayList;
import java.util.List;

/**
 * What the minute (time-sharing) chart shows for a kind of stock, and the user's minute-chart
 * settings: the stored {@link MinuteConfigData} (one for the normal chart and one for the
 * Level-2 chart), the index names of a category, which lines and panels a stock supports and
 * the market hours its loop requests live in.
 */
public final class StockQuotaUtil {

    private static final ConfigurableItem<MinuteConfigData> minuteConfig = new ConfigurableItem<MinuteConfigData>() {
        @Override
        protected void define() {
            name = "minute chart config";
            defaultConfig = new MinuteConfigData();
        }
    };

    private static final ConfigurableItem<MinuteConfigData> l2MinuteConfig = new ConfigurableItem<MinuteConfigData>() {
        @Override
        protected void define() {
            name = "level2 minute chart config";
            defaultConfig = new MinuteConfigData();
        }
    };

    private StockQuotaUtil() {
    }

    // ---- settings ----

    public static MinuteConfigData getMinuteConfig() {
        return minuteConfig.get();
    }

    /** The Level-2 chart's settings when {@code level2}, else the normal ones. */
    public static MinuteConfigData getMinuteConfig(boolean level2) {
        return level2 ? l2MinuteConfig.get() : minuteConfig.get();
    }


    public static void saveMinuteConfig(MinuteConfigData data) {
        minuteConfig.update(data);
    }

    /** Saves the Level-2 chart's settings, and the normal ones too when {@code alsoNormal}. */
    public static void saveL2MinuteConfig(MinuteConfigData data, boolean alsoNormal) {
        l2MinuteConfig.update(data);
        if (alsoNormal) {
            minuteConfig.update(data);
        }
    }

    /** The indexes of the category that the user has switched on, in list order. */
    public static List<String> getAvailableQuotaList(QuotaConfigData config) {
        List<String> names = new ArrayList<>();
        for (String name : config.getIndexList()) {
            QuotaItemData item = config.getIndexMap().get(name);
            if (item == null || item.isOn) {
                names.add(name);
            }
        }
        return names;
    }

    /** True when a slot holds no index. */
    public static boolean isQuotaUnavailable(String quota) {
        return TextUtils.isEmpty(quota);
    }

    public static String getDefaultMainQuota(Stock stock) {
        return new MinuteConfigData().getMainQuota();
    }

    /** The first index of the stock's category in the default settings. */
    public static String getDefaultQuota(Stock stock) {
        List<String> list = new MinuteConfigData().getQuotaConfigDataByStock(stock).getIndexList();
        return list.isEmpty() ? null : list.get(0);
    }

    /**
     * The settings category of a stock: 1 A/B shares, 2 funds, 3 indexes, 4 forex, 5 futures and
     * spot goods, 6 Hong Kong stocks, 7 Hong Kong sectors, 0 anything else.
     */
    public static int getStockType(Stock stock) {
        if (stock == null) {
            return 0;
        }
        if (stock.isGangGu()) {
            return stock.isBankuai() ? 7 : 6;
        }
        if (stock.isDaPan() || stock.isBankuai()) {
            return 3;
        }
        if (stock.isJiJin()) {
            return 2;
        }
        if (stock.isAShare() || stock.isBShare() || stock.isSBStock()) {
            return 1;
        }
        if (stock.isWaiHui()) {
            return 4;
        }
        if (isFutures(stock) || stock.isSpot()) {
            return 5;
        }
        return 0;
    }

    // ---- what a stock supports ----

    private static boolean isFutures(Stock stock) {
        return stock.isGZQH() || stock.isSPQH() || stock.isGJQH();
    }

    private static boolean isIndexLike(Stock stock) {
        return stock.isDaPan() || stock.isBankuai() || stock.isGlobalIndex() || stock.isWaiHui();
    }

    /** Stocks with a traded average price (not indexes, sectors or forex). */
    public static boolean hasAverageLine(Stock stock) {
        return stock != null && !isIndexLike(stock);
    }



    /** Stocks with bid/ask levels and deals. */
    public static boolean hasBuySellData(Stock stock) {
        return stock != null && !isIndexLike(stock);
    }



    public static boolean isChartSupported(Stock stock) {
        return stock != null && !TextUtils.isEmpty(stock.getStockCodeWithMarket());
    }

    /** Futures show their open interest. */
    public static boolean hasCiCang(Stock stock) {
        return stock != null && isFutures(stock);
    }



    /** Shanghai/Shenzhen indexes draw the leading-index line. */
    public static boolean hasExtraLine(Stock stock) {
        return stock != null && stock.isDaPan() && !stock.isGangGu();
    }

    /** Shanghai/Shenzhen stocks and indexes and Hong Kong stocks have a call auction before the open. */
    public static boolean supportsBidding(Stock stock) {
        return stock != null && (stock.isHuShenGeGu() || stock.isGangGu() || (stock.isDaPan() && !stock.isGlobalIndex()));
    }



    /** Shanghai/Shenzhen stocks: speed, volume ratio, large-order indexes and the stock tag. */
    public static boolean isSpeedEnabled(Stock stock) {
        return stock != null && stock.isHuShenGeGu();
    }



    public static boolean needStockTag(Stock stock) {
        return stock != null && (stock.isHuShenGeGu() || stock.isGangGu());
    }

    /** The fund-flow lines exist for Shanghai/Shenzhen stocks and indexes. */
    public static boolean supportsFundLines(Stock stock) {
        return stock != null && (stock.isHuShenGeGu() || (stock.isDaPan() && !stock.isGangGu() && !stock.isGlobalIndex()));
    }

    /** Every kind but forex has an index panel under the price chart. */
    public static boolean supportsMainQuota(Stock stock) {
        return stock != null && !stock.isWaiHui();
    }

    /** Options are drawn without the index panels. */
    public static boolean isSpecialStock(Stock stock) {
        return stock != null && stock.isStockOptions();
    }

    /** Stocks quoted by the other quote server. */
    public static boolean useWindowsLB(Stock stock) {
        return stock != null && stock.isToWindowsServer();
    }

    // ---- market hours of loop requests ----

    /** The market hours that the stock's polling requests live in, or null for the default. */
    public static LoopJob.Life getMarketHoursLife(Stock stock) {
        if (stock == null) {
            return null;
        }
        if (stock.isUSA()) {
            return MarketHoursLife.usMarket;
        }
        if (stock.isGangGu()) {
            return MarketHoursLife.hk;
        }
        if (stock.isGZQH()) {
            return MarketHoursLife.gzqhMarket;
        }
        if (stock.isSPQH() || stock.isGJQH() || stock.isSpot()) {
            return MarketHoursLife.commMarket;
        }
        if (stock.isWaiHui() || stock.isGlobalIndex()) {
            return MarketHoursLife.allDay;
        }
        return null;
    }


}
