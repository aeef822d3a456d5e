/*
 * Holds the UI configuration for three stock sections, read from the "HKStock", "USStock" and
 * "AGTStock" keys of one JSON string, and hands their lists to screens. A lazily created singleton
 * registers itself as a locale listener in its constructor and then loads the last saved config
 * string. On a locale change it passes that string to saveAndUpdateCurrentConfig, requests a fresh
 * download and posts ConfigUpdatedEvent; a successful download posts the same event. Getters
 * return null whenever the section they read is null. destroy unregisters the listener and clears
 * the singleton, so the next getInstance builds and registers a new one.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.TradeGlobalConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.config.LocaleItemHelper;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 港股、美股 新股申购 共用一套UI页面
 *
 * @ClassName: TradeHkUsaConfigManager
 * @Description: 港股 美股 新股申购UI 配置信息管理器
 */
public class TradeHkUsaConfigManager extends TradeConfigManager implements LocaleManager.LocaleChangeListener {

    /**
     * Shared instance created by getInstance and reset to null by destroy.
     */
    private static TradeHkUsaConfigManager self = null;

    /**
     * The three parsed sections, each replaced on every initData call that gets past the JSON
     * parse.
     */
    private StockUiInfo mHkStockUiInfo;
    private StockUiInfo mUsaStockUiInfo;
    private StockUiInfo mAgtStockUiInfo;

    /**
     * Marker event with no data; subscribers react to it by reading the getters again.
     */
    public static class ConfigUpdatedEvent {

    }

    /**
     * Synchronized so concurrent first calls create one instance; init runs after the constructor,
     * so the locale listener is already registered when the saved config is parsed.
     */
    public static synchronized TradeHkUsaConfigManager getInstance() {
        if (self == null) {
            self = new TradeHkUsaConfigManager();
            self.init();
        }
        return self;
    }

    @Override
    protected void init() {
        // An empty or missing saved string is skipped, so the sections stay null until a download
        // arrives.
        String localConfig = getLastLocaleConfigStr();
        if (!TextUtils.isEmpty(localConfig)) {
            initData(localConfig, false);
        }
    }

    private String getTradeConfigDefaultMainUrl() {
        return LocaleItemHelper.getLocaleString(TradeGlobalConfig.homeHkUsaConfig.getDefaultConfig());
    }

    private String getTradeConfigDefaultStandByUrl() {
        return LocaleItemHelper.getLocaleString(TradeGlobalConfig.homeHkUsaConfig.getDefaultConfigBackup());
    }

    @Override
    public void onLocaleChanged() {
        String localConfig = getLastLocaleConfigStr();
        // The order is update the current config, then request a new one, then notify, so
        // subscribers first see the config that was already stored for the new locale.
        saveAndUpdateCurrentConfig(localConfig);
        sendRequest();
        EventBus.getDefault().post(new ConfigUpdatedEvent());
    }

    public TradeHkUsaConfigManager() {
        LocaleManager.getInstance().addListener(this);
    }

    @Override
    public void destroy() {
        LocaleManager.getInstance().removeListener(this);
        super.destroy();
        // Clearing self after unregistering lets a later getInstance start over with a registered
        // instance.
        self = null;
    }

    @Override
    public void sendRequest() {
        AppConfigDownloadManager.getInstance().getTradeHkUsaConfig(this);
    }

    @Override
    protected void initData(String content, boolean needDecrypteByAES) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject hkStockJsonObj = json.optJSONObject("HKStock");
            mHkStockUiInfo = parseStockUiInfo(hkStockJsonObj);
            JSONObject usaStockJsonObj = json.optJSONObject("USStock");
            mUsaStockUiInfo = parseStockUiInfo(usaStockJsonObj);
            JSONObject agtStockJsonObj = json.optJSONObject("AGTStock");
            mAgtStockUiInfo = parseStockUiInfo(agtStockJsonObj);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public TradeEntryCommonItem lookUpItem(String text) {
        // Sections are tried in a fixed order (HK, US, AGT) with one shared item object, and the
        // first section whose helper reports a match wins; null means no section matched or all
        // were null.
        TradeEntryCommonItem item = new TradeEntryCommonItem();
        if (mHkStockUiInfo != null) {
            if (lookUpLinkUrlInternalStockUi(mHkStockUiInfo, text, item)) {
                return item;
            }
        }
        if (mUsaStockUiInfo != null) {
            if (lookUpLinkUrlInternalStockUi(mUsaStockUiInfo, text, item)) {
                return item;
            }
        }
        if (mAgtStockUiInfo != null) {
            if (lookUpLinkUrlInternalStockUi(mAgtStockUiInfo, text, item)) {
                return item;
            }
        }
        return null;
    }

    @Override
    protected String getConfigMainUrl() {
        return getTradeConfigDefaultMainUrl();
    }

    @Override
    protected String getConfigStandbyUrl() {
        return getTradeConfigDefaultStandByUrl();
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        // The file name carries the current locale code, so a code such as "en" selects the file
        // ending in "_en.txt".
        return String.format("default_trade_page_hk_usa_config_android_7_0_%s.txt", LocaleManager.currentLocaleCode());
    }

    //港股通 业务列表
    public List<List<TradeEntryGridItem>> getHkmPocketBusiness() {
        return (mHkStockUiInfo != null) ? mHkStockUiInfo.mPocketBusiness : null;
    }

    //港股/美股交易页面 底部列表 数据 (包括 【港股、美股】/【新股申购】 两种Tab所对应的数据)
    public List<List<TradeEntryListItem>> getHkmContentItemList() {
        return (mHkStockUiInfo != null) ? mHkStockUiInfo.mContentItemList : null;
    }

    //港股交易列表 界面上方九宫格数据
    public List<TradeEntryGridItem> getHkmTradeMenuList() {
        return (mHkStockUiInfo != null) ? mHkStockUiInfo.mTradeMenuList : null;
    }

    //港股交易列表 今日持仓 界面数据
    public List<List<TradeEntryListItem>> getHkmTradeChicangList() {
        return (mHkStockUiInfo != null) ? mHkStockUiInfo.mChicangItemList : null;
    }

    public String fetchHkListMenuEntryUrl() {
        // Returns null when the HK section or its account-opening item is missing.
        return (mHkStockUiInfo != null && mHkStockUiInfo.mOneMinuteKaihu != null) ? mHkStockUiInfo.mOneMinuteKaihu.getmLinkUrl() : null;
    }

    public TradeEntryListItem getHkStockOneMinuteKaihu() {
        if (mHkStockUiInfo != null) {
            return mHkStockUiInfo.mOneMinuteKaihu;
        }
        return null;
    }

    /**
     * 获取港股配置中指定类型的业务列表数据
     */
    public List<TradeEntryGridItem> fetchPocketBusinessCommonListData(int marketType) {
        // Delegates to the inherited helper with the HK section; the five fixed-type methods below
        // pass types 0 to 4 to the same helper, and all of them read mHkStockUiInfo, the Usa
        // variant included.
        return fetchPocketBusinessCommonListData(mHkStockUiInfo, marketType);
    }

    //获取成交查询的数据
    public List<TradeEntryGridItem> fetchPocketBusinessDealInfoForHK() {
        return fetchPocketBusinessCommonListData(mHkStockUiInfo, 0);
    }

    //获取成交查询的数据
    public List<TradeEntryGridItem> fetchPocketBusinessDealInfoForUsa() {
        return fetchPocketBusinessCommonListData(mHkStockUiInfo, 1);
    }

    //获取资产和持仓的数据
    public List<TradeEntryGridItem> fetchPocketBusinessAssetAndStock() {
        return fetchPocketBusinessCommonListData(mHkStockUiInfo, 2);
    }

    // 获取其他查询的数据
    public List<TradeEntryGridItem> fetchPocketBusinessOtherQueryInfo() {
        return fetchPocketBusinessCommonListData(mHkStockUiInfo, 3);
    }

    // 获取操作的数据
    public List<TradeEntryGridItem> fetchPocketBusinessHandle() {
        return fetchPocketBusinessCommonListData(mHkStockUiInfo, 4);
    }

    //美股/港股交易页面 底部列表 数据
    public List<List<TradeEntryListItem>> getUsmContentItemList() {
        return (mUsaStockUiInfo != null) ? mUsaStockUiInfo.mContentItemList : null;
    }

    //美股交易列表 界面上方九宫格数据
    public List<TradeEntryGridItem> getUsmTradeMenuList() {
        return (mUsaStockUiInfo != null) ? mUsaStockUiInfo.mTradeMenuList : null;
    }

    //美股交易列表 今日持仓 界面数据
    public List<List<TradeEntryListItem>> getUsmTradeChicangList() {
        return (mUsaStockUiInfo != null) ? mUsaStockUiInfo.mChicangItemList : null;
    }

    public String fetchUsListMenuEntryUrl() {
        return (mUsaStockUiInfo != null && mUsaStockUiInfo.mOneMinuteKaihu != null) ? mUsaStockUiInfo.mOneMinuteKaihu.getmLinkUrl() : null;
    }

    //轻量化交易列表 底部列表 数据
    public List<List<TradeEntryListItem>> getAgtContentItemList() {
        return (mAgtStockUiInfo != null) ? mAgtStockUiInfo.mContentItemList : null;
    }

    //轻量化交易列表 界面上方九宫格数据
    public List<TradeEntryGridItem> getAgtTradeMenuList() {
        return (mAgtStockUiInfo != null) ? mAgtStockUiInfo.mTradeMenuList : null;
    }

    //轻量化交易列表 今日持仓 界面数据
    public List<List<TradeEntryListItem>> getAgtTradeChicangList() {
        return (mAgtStockUiInfo != null) ? mAgtStockUiInfo.mChicangItemList : null;
    }

    //轻量化交易列表 一分钟开户入口
    public String fetchAgtListMenuEntryUrl() {
        return (mAgtStockUiInfo != null && mAgtStockUiInfo.mOneMinuteKaihu != null) ? mAgtStockUiInfo.mOneMinuteKaihu.getmLinkUrl() : null;
    }

    @Override
    public boolean isTestUrlEnable() {
        // Enabled whenever the configured address, resolved for the current locale, differs from
        // the locale's default main address.
        return !LocaleItemHelper.getLocaleString(TradeGlobalConfig.homeHkUsaConfig.get()).equals(getTradeConfigDefaultMainUrl());
    }

    @Override
    public String getTestUrlValue() {
        return LocaleItemHelper.getLocaleString(TradeGlobalConfig.homeHkUsaConfig.get());
    }

    @Override
    public void onConfigDownloadComplete(boolean success) {
        // The base class handles the result first; only a successful download notifies
        // subscribers.
        super.onConfigDownloadComplete(success);
        if (success) {
            EventBus.getDefault().post(new ConfigUpdatedEvent());
        }
    }
}
