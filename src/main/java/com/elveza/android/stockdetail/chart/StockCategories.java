/*
 * Holds nine static, insertion-ordered groups of default stocks, one per market category, and
 * fills them with localized names when the class loads and again on every locale change. Callers
 * map a stock to its category number with getStockCategory and fetch that group's map with
 * getStockMap. They store or read back the user's chosen position within a group through shared
 * preferences keyed by the group number. getSelectedStock ties these together by reading the saved
 * position and returning the stock at that position in the group's current map. The maps are
 * shared mutable state, so an entry added by setPrimaryStock lasts only until the next refill.
 */
package com.elveza.android.stockdetail.chart;

import android.app.Activity;

import com.elveza.android.util.AppContextHolder;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.intl.LocaleManager;
import com.elveza.stock.bean.Stock;
import com.elveza.stock.util.StockMarketUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Stock Category related logics.
 */
public class StockCategories {

    private static final String STOCK_CATEGORY_PREFS_NAME = "";

    /**
     * Groups 0 to 8 are numbered by the value getStockCategory returns and getStockMap switches
     * on. LinkedHashMap keeps insertion order, which is what gives a saved position index a stable
     * meaning.
     */
    public static LinkedHashMap<String, Stock> stockGroup0 = new LinkedHashMap<String, Stock>(); // 沪深A股
    public static LinkedHashMap<String, Stock> stockGroup1 = new LinkedHashMap<String, Stock>(); // 沪深非A股
    public static LinkedHashMap<String, Stock> stockGroup2 = new LinkedHashMap<String, Stock>(); // 港股
    public static LinkedHashMap<String, Stock> stockGroup3 = new LinkedHashMap<String, Stock>(); // 美股
    public static LinkedHashMap<String, Stock> stockGroup4 = new LinkedHashMap<String, Stock>(); // SB
    public static LinkedHashMap<String, Stock> stockGroup5 = new LinkedHashMap<String, Stock>(); // 商品期货
    public static LinkedHashMap<String, Stock> stockGroup6 = new LinkedHashMap<String, Stock>(); // 国际期货
    public static LinkedHashMap<String, Stock> stockGroup7 = new LinkedHashMap<String, Stock>(); // 外汇
    public static LinkedHashMap<String, Stock> stockGroup8 = new LinkedHashMap<String, Stock>(); // 其他

    static {
        // Runs once, on first use of the class. The listener then rebuilds all nine maps on each
        // locale change, so keys and display names follow the current language.
        initStockMaps();
        // Update map items according to locale.
        LocaleManager.getInstance().addSecondaryListener(new LocaleManager.LocaleChangeListener() {
            @Override
            public void onLocaleChanged() {
                initStockMaps();
            }
        });
    }

    /**
     * Each group is cleared before it is refilled, so a rebuild after a locale change replaces the
     * old-language entries instead of adding to them. The order of the put calls fixes each
     * stock's position, and that position is what saved indexes refer to.
     */
    private static void initStockMaps(){

        // A share group.
        stockGroup0.clear();
        stockGroup0.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup0.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup0.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // Shanghai/Shenzhen non-A share group.
        stockGroup1.clear();
        stockGroup1.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup1.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup1.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // Hongkong stock group.
        stockGroup2.clear();
        stockGroup2.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup2.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup2.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup2.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // America stock group.
        stockGroup3.clear();
        stockGroup3.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup3.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup3.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // SB stock group.
        stockGroup4.clear();
        stockGroup4.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup4.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup4.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup4.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // Commodity future group.
        stockGroup5.clear();
        stockGroup5.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup5.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup5.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // International future group.
        stockGroup6.clear();
        stockGroup6.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup6.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup6.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // Forex group.
        stockGroup7.clear();
        stockGroup7.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup7.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup7.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup7.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));

        // Other group.
        stockGroup8.clear();
        stockGroup8.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup8.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup8.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
        stockGroup8.put(LocaleResources.getString(""), new Stock("", LocaleResources.getString("")));
    }

    /**
     * group 0--A
     * group 1--Shanghai/Shenzhen non-A
     * group 2--HK
     * group 3--US
     * group 4--SB
     * group 5--commodity futures
     * group 6--international futures
     * group 7--forex
     * group 8--other
     *
     * @param group    the stock group
     * @param selected the selected index within the group
     */
    public static void saveSelectedIndex(int group, int selected) {
        // The preference key is the group number as text, the same key loadSelectedIndex reads, so
        // group 3 is stored under "3". apply() updates the in-memory value at once and writes it
        // to disk in the background.
        AppContextHolder.getContext()
                .getSharedPreferences(STOCK_CATEGORY_PREFS_NAME, Activity.MODE_PRIVATE)
                .edit()
                .putInt("" + group, selected)
                .apply();
    }

    /**
     * Position 3 of group 0 yields null instead of a stock. Any other saved index (0 if none was
     * saved) selects a value by its insertion order in the group's current map.
     */
    public static Stock getSelectedStock(int group) {
        int index = loadSelectedIndex(group);

        if (group == 0 && index == 3) {
            // 第一组的第四项不返回股票
            return null;
        }

        LinkedHashMap<String, Stock> map = getStockMap(group);
        // The values are copied into a list so they can be reached by position. The list reflects
        // the map as it is now, including any stock put there by setPrimaryStock.
        ArrayList<Stock> stocks = new ArrayList<Stock>(map.values());
        // A saved index past the end falls back to the first entry. For example, with three
        // entries and a saved 5, stocks.get(0) is returned.
        return stocks.get(index >= stocks.size() ? 0 : index); // 若上次选择过多，重置

    }

    /**
     * Reads back what saveSelectedIndex stored. A group that was never saved yields 0, the first
     * stock.
     */
    private static int loadSelectedIndex(int group) {
        return AppContextHolder.getContext()
                .getSharedPreferences(STOCK_CATEGORY_PREFS_NAME, Activity.MODE_PRIVATE)
                .getInt("" + group, 0);
    }

    /**
     * If the localized key is already present, the value is replaced and keeps its position;
     * otherwise the stock is appended at the end of group 0. The entry is lost on the next locale
     * change, because initStockMaps clears group 0.
     */
    public static void setPrimaryStock(Stock stock) {
        stockGroup0.put(LocaleResources.getString(""), stock);
    }


    /**
     * Returns the shared map itself, so a caller's changes are seen by every other user of it. Any
     * group outside 0 to 8 gives null.
     */
    public static LinkedHashMap<String, Stock> getStockMap(int group) {
        LinkedHashMap<String, Stock> map = null;
        switch (group) {
            case 0:
                map = stockGroup0;
                break;
            case 1:
                map = stockGroup1;
                break;
            case 2:
                map = stockGroup2;
                break;
            case 3:
                map = stockGroup3;
                break;
            case 4:
                map = stockGroup4;
                break;
            case 5:
                map = stockGroup5;
                break;
            case 6:
                map = stockGroup6;
                break;
            case 7:
                map = stockGroup7;
                break;
            case 8:
                map = stockGroup8;
                break;
        }
        return map;
    }

    /**
     * Checks run in a fixed order and the first match wins. An SB stock returns 4 even if it would
     * also pass the Shanghai/Shenzhen tests below. In that mainland branch, isAShare decides
     * between 0 and 1.
     */
    public static int getStockCategory(Stock stock) {
        if (stock.isSBStock()) {
            return 4;
        }

        if (stock.isHuShenGeGu() || stock.isStockOptions() || stock.isGuZhi() || stock.isBankuai() || stock.isDaPan()) {
            if (stock.isAShare()) {
                return 0;
            } else {
                return 1;
            }
        } else if (stock.isGangGu() || StockMarketUtil.isHkBlockCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isHkIndexCode(stock.getStockCodeWithMarket())) {
            return 2;
        } else if (stock.isUSA() || StockMarketUtil.isUsBlockCode(stock.getStockCodeWithMarket()) || StockMarketUtil.isPrefixK(stock.getStockCodeWithMarket())) {
            return 3;
        } else {
            // Only stocks that matched none of the market tests above reach this branch. They are
            // sorted into commodity futures (5), international futures (6, which also takes INE),
            // and forex (7), with 8 as the catch-all.
            if (stock.isSPQH()) {
                return 5;
            } else if (stock.isGJQH() || stock.isINE()) {
                return 6;
            } else if (stock.isWaiHui()) {
                return 7;
            } else {
                return 8;
            }
        }
    }

    /**
     * Swaps three specific localized codes for their localized replacements and returns any other
     * code unchanged. code must not be null, since equals is called on it.
     */
    public static String normalizeCode(String code) {
        String result;
        if (code.equals(LocaleResources.getString(""))) {
            result = LocaleResources.getString("");
        } else if (code.equals(LocaleResources.getString(""))) {
            result = LocaleResources.getString("");
        } else if (code.equals(LocaleResources.getString(""))) {
            result = LocaleResources.getString("");
        } else {
            result = code;
        }
        return result;
    }
}
