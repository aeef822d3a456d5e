/*
 * Holds three lookup tables of stock flag configs, for markets, trade attributes and business
 * labels, built from one JSON text. The singleton fills them from the locally stored config when
 * the class loads, and the updater calls onDataParsed again with downloaded text, which replaces
 * whichever tables that text contains. Each table has its own read-write lock, so lookups can run
 * together while a parse holds the write lock of the table it is rebuilding.
 */
package com.elveza.stock;

import com.elveza.android.util.JsonUtil;
import com.elveza.config.AppConfig;
import com.elveza.config.StockFlagConfig;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.stock.bean.BusinessFlagConfig;
import com.elveza.stock.bean.MarketFlagConfig;
import com.elveza.stock.bean.StockTradeFlagConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class StockFlagConfigManager implements FlagConfigListener {
    /**
     * Created eagerly, so the local config is parsed the first time the class is used.
     */
    private static StockFlagConfigManager INSTANCE = new StockFlagConfigManager();
    private final ReentrantReadWriteLock marketLock = new ReentrantReadWriteLock();
    private final Map<String, MarketFlagConfig> marketConfigs = new HashMap();
    private final ReentrantReadWriteLock tradeLock = new ReentrantReadWriteLock();
    private final Map<String, StockTradeFlagConfig> tradeConfigs = new HashMap();
    private final ReentrantReadWriteLock businessLock = new ReentrantReadWriteLock();
    private final Map<String, BusinessFlagConfig> businessConfigs = new HashMap();

    private StockFlagConfigManager() {
        StockFlagConfigUpdater.logInfo("StockFlagConfigManager constructor invoked, start parse local config...");
        // Reads the stored packet for the current locale and parses its decrypted JSON text.
        AppConfig.Packet packet = (AppConfig.Packet) LocaleItemHelper.getLocaleValue(StockFlagConfig.stockFlagConfig.get());
        onDataParsed(packet.decryptSource);
    }

    public static StockFlagConfigManager getInstance() {
        return INSTANCE;
    }

    /**
     * Expects an object with a labelData member holding up to three arrays. A missing array leaves
     * its table unchanged; a missing labelData or bad JSON is only logged. If an error comes
     * partway, tables parsed earlier are already replaced and the one being parsed is left cleared
     * or partly filled.
     */
    @Override
    public void onDataParsed(String childConfigData) {
        try {
            JSONObject labelData = new JSONObject(childConfigData).getJSONObject("labelData");
            JSONArray marketLabels = labelData.optJSONArray("marketLabels");
            if (marketLabels != null) {
                parseMarketLabels(marketLabels);
            }
            JSONArray tradeAttrLabels = labelData.optJSONArray("tradeAttrLabels");
            if (tradeAttrLabels != null) {
                parseTradeAttrLabels(tradeAttrLabels);
            }
            JSONArray businessLabels = labelData.optJSONArray("businessLabels");
            if (businessLabels != null) {
                parseBusinessLabels(businessLabels);
            }
            StockFlagConfigUpdater.logInfo("StockFlagConfigManager parse end...");
        } catch (JSONException e) {
            StockFlagConfigUpdater.logInfo("StockFlagConfigManager parse exception:" + e.getMessage());
        }
    }

    private void parseBusinessLabels(JSONArray businessLabels) throws JSONException {
        this.businessLock.writeLock().lock();
        try {
            // Clearing first means flags absent from the new text disappear; when two entries
            // share a flag id the later one wins.
            this.businessConfigs.clear();
            int size = businessLabels.length();
            for (int i = 0; i < size; i++) {
                JSONObject tradeAttrLabel = businessLabels.getJSONObject(i);
                BusinessFlagConfig businessFlagConfig = JsonUtil.fromJson(tradeAttrLabel.toString(), BusinessFlagConfig.class);
                this.businessConfigs.put(businessFlagConfig.getFlagId(), businessFlagConfig);
            }
        } finally {
            this.businessLock.writeLock().unlock();
        }
    }

    private void parseTradeAttrLabels(JSONArray tradeAttrLabels) throws JSONException {
        this.tradeLock.writeLock().lock();
        try {
            this.tradeConfigs.clear();
            int size = tradeAttrLabels.length();
            for (int i = 0; i < size; i++) {
                JSONObject tradeAttrLabel = tradeAttrLabels.getJSONObject(i);
                StockTradeFlagConfig tradeFlagConfig = JsonUtil.fromJson(tradeAttrLabel.toString(), StockTradeFlagConfig.class);
                this.tradeConfigs.put(tradeFlagConfig.getFlagId(), tradeFlagConfig);
            }
        } finally {
            this.tradeLock.writeLock().unlock();
        }
    }

    private void parseMarketLabels(JSONArray marketLabels) throws JSONException {
        this.marketLock.writeLock().lock();
        try {
            this.marketConfigs.clear();
            int size = marketLabels.length();
            for (int i = 0; i < size; i++) {
                JSONObject marketLabel = marketLabels.getJSONObject(i);
                MarketFlagConfig marketFlagConfig = JsonUtil.fromJson(marketLabel.toString(), MarketFlagConfig.class);
                // Keyed by generateKey of market and stock type, the same key getMarketFlagConfig
                // builds, so a lookup matches only that pair.
                this.marketConfigs.put(MarketFlagConfig.generateKey(marketFlagConfig.getMarket(), marketFlagConfig.getStockType()), marketFlagConfig);
            }
        } finally {
            this.marketLock.writeLock().unlock();
        }
    }

    /**
     * Returns null for an unknown id; the read lock makes the lookup wait while a parse is
     * rebuilding this table.
     */
    public BusinessFlagConfig getBusinessFlagConfig(String type) {
        BusinessFlagConfig businessFlagConfig;
        this.businessLock.readLock().lock();
        businessFlagConfig = this.businessConfigs.get(type);
        this.businessLock.readLock().unlock();
        return businessFlagConfig;
    }

    public StockTradeFlagConfig getTradeFlagConfig(String type) {
        StockTradeFlagConfig stockTradeFlagConfig;
        this.tradeLock.readLock().lock();
        stockTradeFlagConfig = this.tradeConfigs.get(type);
        this.tradeLock.readLock().unlock();
        return stockTradeFlagConfig;
    }

    /**
     * Looks up by the market and stock type pair, returning null when no entry was parsed for it.
     */
    public MarketFlagConfig getMarketFlagConfig(int stockMarket, int stockType) {
        MarketFlagConfig marketFlagConfig;
        this.marketLock.readLock().lock();
        marketFlagConfig = this.marketConfigs.get(MarketFlagConfig.generateKey(stockMarket, stockType));
        this.marketLock.readLock().unlock();
        return marketFlagConfig;
    }
}
