/*
 * Keeps one shared, eagerly built instance that holds the locale-specific asset description JSON
 * and answers name and description lookups by walking nested objects. The raw string comes from
 * AllAppConfig.assetDescConfig through LocaleItemHelper. It is parsed unconditionally at
 * construction and on locale change. Every getter first calls updateData(false), which reparses
 * only when the current string differs from the cached one. Lookups descend tab, then tab_item,
 * then optionally list and list key, then name or desc.
 */
package com.elveza.home.config;

import com.elveza.config.AllAppConfig;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 资产描述配置数据
 */
public class AssetDescConfigManager extends LocaleAwareItem {

    //总的key
    public static final String KEY_ITEM_NAME_TTY = "tty";
    public static final String KEY_ITEM_NAME_FUND = "Fund";
    public static final String KEY_NAME = "name";
    public static final String KEY_DESC = "desc";
    public static final String KEY_LIST = "list";
    //tab
    public static final String KEY_TAB_ASSETSCOMPOSITION = "AssetsComposition";
    public static final String KEY_TAB_TRANSITFUNDS = "TransitFunds";
    public static final String KEY_TAB_FROZENCAPITAL = "FrozenCapital";
    public static final String KEY_TAB_PURCHASINGPOWER = "PurchasingPower";
    public static final String KEY_TAB_DEBTINTEREST = "DebtInterest";
    //全市场
    public static final String KEY_MARKET_A = "A";
    public static final String KEY_MARKET_HK = "HK";
    public static final String KEY_MARKET_US = "US";
    //资产详情A股
    public static final String KEY_A_ASSETSCOMPOSITION_04 = KEY_MARKET_A + "_" + KEY_TAB_ASSETSCOMPOSITION + "_04";
    //资产详情港股、美股
    public static final String KEY_HK_ASSETSCOMPOSITION_05 = KEY_MARKET_HK + "_" + KEY_TAB_ASSETSCOMPOSITION + "_05";
    public static final String KEY_US_ASSETSCOMPOSITION_05 = KEY_MARKET_US + "_" + KEY_TAB_ASSETSCOMPOSITION + "_05";
    public static final String KEY_ITEM_NAME_01 = "01";
    public static final String KEY_ITEM_NAME_02 = "02";
    public static final String KEY_ITEM_NAME_03 = "03";
    public static final String KEY_ITEM_NAME_04 = "04";
    public static final String KEY_ITEM_NAME_05 = "05";
    /**
     * Created when the class loads, so the config string is read and parsed before the first
     * getInstance() returns.
     */
    private static final AssetDescConfigManager INSTANCE = new AssetDescConfigManager();
    private String originJsonString;
    /**
     * Replaced only by a successful parse; a malformed string leaves the previously parsed object
     * in place.
     */
    public JSONObject mJsonConfig;

    private AssetDescConfigManager() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.assetDescConfig.get());
        updateData(true);
    }

    @Override
    protected void doOnLocaleChanged() {
        // Forces a parse even if the new locale string equals the cached one, because isInit is
        // true.
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.assetDescConfig.get());
        updateData(true);
    }

    public static AssetDescConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * With isInit true it parses the cached string; otherwise it fetches the latest string and
     * parses it only when it has changed.
     */
    private void updateData(boolean isInit) {
        JSONObject jsonConfig = null;
        try {
            if (isInit) {
                jsonConfig = new JSONObject(originJsonString);
            } else {
                String latestJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.assetDescConfig.get());
                if (originJsonString.equals(latestJsonString)) {
                    return;
                }
                jsonConfig = new JSONObject(latestJsonString);
                // The cache is updated only after parsing succeeds, so a malformed new string is
                // retried on every later call.
                originJsonString = latestJsonString;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        if (jsonConfig != null) mJsonConfig = jsonConfig;
    }

    public String getTabItemName(String tab, String itemNameKey) {
        try {
            updateData(false);
            // Example: tab "AssetsComposition" and item "01" read
            // mJsonConfig["AssetsComposition"]["AssetsComposition_01"]["name"]. A missing
            // intermediate object throws, which is caught and yields "". A missing "name" casts
            // null and returns null.
            return (String) ((JSONObject) (((JSONObject) mJsonConfig.opt(tab)).opt(tab + "_" + itemNameKey))).opt(KEY_NAME);
        } catch (Exception e) {
            return "";
        }
    }

    public String getItemKeyName(String tab, String itemNameKey, String listKey) {
        // Expands a short list key into the full form, so tab "A", item "04" and list key "01"
        // look up "A_04_01".
        return getItemKeyNameFull(tab, itemNameKey, tab + "_" + itemNameKey + "_" + listKey);
    }

    public String getItemKeyNameFull(String tab, String itemNameKey, String listKey) {
        try {
            updateData(false);
            // Same walk as getTabItemName with two extra levels: the "list" object, then the full
            // listKey entry.
            return (String) ((JSONObject) ((JSONObject) ((JSONObject) ((JSONObject) mJsonConfig.opt(tab)).opt(tab + "_" + itemNameKey)).opt(KEY_LIST)).opt(listKey)).opt(KEY_NAME);
        } catch (Exception e) {
            return "";
        }
    }

    public String getItemKeyDesc(String tab, String itemNameKey, String listKey) {
        return getItemKeyDescFull(tab, itemNameKey, tab + "_" + itemNameKey + "_" + listKey);
    }

    public String getItemKeyDescFull(String tab, String itemNameKey, String listKey) {
        try {
            updateData(false);
            // Identical path to getItemKeyNameFull but reads "desc" instead of "name".
            return (String) ((JSONObject) ((JSONObject) ((JSONObject) ((JSONObject) mJsonConfig.opt(tab)).opt(tab + "_" + itemNameKey)).opt(KEY_LIST)).opt(listKey)).opt(KEY_DESC);
        } catch (Exception e) {
            return "";
        }
    }

}
