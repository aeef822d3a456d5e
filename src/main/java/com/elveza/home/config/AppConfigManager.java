/*
 * Parses the app's common remote configuration from a locale-specific JSON string and serves the
 * results through a lazily created singleton. getInstance builds the manager: the constructor
 * caches the current locale text and names a SharedPreferences file after the class and version
 * code, then init opens that file and forces a full parse. Most getters first call
 * updateData(false), which reparses only when the locale text differs from the cached copy;
 * doOnLocaleChanged forces a reparse. updateData hands each JSON section to a private parser,
 * which fills this manager's fields and synchronized lists or pushes values into static config
 * holders in other classes. Lists are cleared and refilled on each parse, and a section that is
 * missing leaves its previous values in place.
 */
package com.elveza.home.config;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.elveza.android.util.AppContextHolder;
import com.elveza.android.util.AppInfo;
import com.elveza.android.util.JsonUtil;
import com.elveza.android.util.LogUtils;
import com.elveza.config.AccountConfig;
import com.elveza.config.AllAppConfig;
import com.elveza.config.AnnounceConfig;
import com.elveza.config.CFHConfig;
import com.elveza.config.ContestPfConfig;
import com.elveza.config.DealInfoConfig;
import com.elveza.config.DkConfig;
import com.elveza.config.EmSEConfig;
import com.elveza.config.F10Config;
import com.elveza.config.FlutterConfig;
import com.elveza.config.GEMConfig;
import com.elveza.config.GmxxConfig;
import com.elveza.config.GubaConfig;
import com.elveza.config.H5Config;
import com.elveza.config.HKIPOConfig;
import com.elveza.config.HomeConfig;
import com.elveza.config.IpoConfig;
import com.elveza.config.JuBaoConfig;
import com.elveza.config.KLineDrawingConfig;
import com.elveza.config.LimitUpConfig;
import com.elveza.config.MeConfig;
import com.elveza.config.MessageConfig;
import com.elveza.config.MessageFlagConfig;
import com.elveza.config.NewsConfig;
import com.elveza.config.NotificationConfig;
import com.elveza.config.PortfolioConfig;
import com.elveza.config.PushConfig;
import com.elveza.config.QAConfig;
import com.elveza.config.QuotaAdConfig;
import com.elveza.config.RnConfig;
import com.elveza.config.SMEConfig;
import com.elveza.config.SSLSocketFactoryConfig;
import com.elveza.config.SelfChosenConfig;
import com.elveza.config.ShareConfig;
import com.elveza.config.SimplifiedSpeedMeasureConfig;
import com.elveza.config.ThematicInvestmentConfig;
import com.elveza.config.TrackConfig;
import com.elveza.config.USPermissionConfig;
import com.elveza.config.WalletConfig;
import com.elveza.config.ZhiShuBaoConfig;
import com.elveza.config.ZhiboConfig;
import com.elveza.home.bean.AssistanceConfig;
import com.elveza.home.bean.BaseIconConfigItem;
import com.elveza.home.bean.FeedbackQuestionTypeItem;
import com.elveza.home.bean.LiveParamConfigInfo;
import com.elveza.home.bean.NewsColumnsConfig;
import com.elveza.home.bean.PlusPopWindowConfigItem;
import com.elveza.home.bean.QAConfigData;
import com.elveza.home.bean.QuoteFunctionItem;
import com.elveza.home.bean.SelectStockConfigData;
import com.elveza.home.bean.TradeUserInterestInfo;
import com.elveza.home.bean.UpGradeVersionInfo;
import com.elveza.intl.config.LocaleAwareItem;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App配置管理类<br/>
 * 功能：<br/>
 * 1.管理App基础变量<br/>
 */
public class AppConfigManager extends LocaleAwareItem {

    /**
     * Public constants with no reader in this class; the two keys share the "app_dasaiad" stem
     * with the "dasaiad" array that parseLoginShowConfig maps by label.
     */
    public static final String KEY_LOGIN_AFTER = "app_dasaiad_login_after";
    public static final String KEY_LOGIN_BEFORE = "app_dasaiad_login_before";
    /**
     * Marker strings for splitting config text; according to the comments in
     * updateLocalConfigByCommonText, the USUTPGuide values separate a title from a button name
     * with the #split# marker.
     */
    public static final String SYMBOL_NEWLINE = "#newline#";
    public static final String SYMBOL_SPLIT=   "#split#";

    /**
     * Clears only the static reference. The next getInstance call builds a fresh manager and
     * parses again, while callers that still hold this instance keep reading its old fields.
     */
    public void destroy() {
        self = null;
    }

    /**
     * Called on a locale change. The cached text is replaced before the forced parse, so later
     * updateData(false) calls find it equal to the current locale text and return without parsing
     * the same JSON again.
     */
    @Override
    protected void doOnLocaleChanged() {
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
        updateData(true);
    }


    /**
     * Reads the field without calling updateData, so it returns whatever the last parse stored: 0
     * until a CommonInt entry "report_phone_MaxDuration" holds a parsable integer.
     */
    public int getFaTieBindPhoneTipMaxTime() {
        return mFaTieBindPhoneTipMaxTime;
    }
    /**
     * 获取广告轮询切换时间
     * @return
     */
    public int getAdSwitchTime(){
        // The config value is in minutes and this returns milliseconds. A value of zero or below
        // falls back to 5, so 0 gives 5*60*1000 = 300000 and 3 gives 180000. Above 35791 minutes
        // the int product wraps around.
        int min = mAdSwitchTime<=0?5:mAdSwitchTime;
        return min*60*1000;
    }

    /**
     * 获取动态广告轮询切换时间
     * @return
     */
    public int getmAdDynamicSwitchTime(){
        // Same conversion as getAdSwitchTime, from the "dynamic_switch_time" value. Neither method
        // calls updateData, so both rely on a parse that has already happened.
        int min = mAdDynamicSwitchTime<=0?5:mAdDynamicSwitchTime;
        return min*60*1000;
    }

    public static final String TAG = "AppConfigManager";

    // region:AppConfigManager singleton instance
    private static AppConfigManager self;
    /**
     * The method is synchronized, so a second caller waits until the first has both built the
     * instance and run init. It therefore never receives a manager whose preferences are unopened
     * or whose fields are unparsed.
     */
    public synchronized static AppConfigManager getInstance() {
        if (self == null) {
            self = new AppConfigManager();
            self.init();
        }
        return self;
    }
    // endregion:AppConfigManager singleton instance

    protected SharedPreferences mCofigSP;
    private String advisorylogoUrl;// 推广位logo地址
    private String startupImageUrl;// 闪屏页地址
    /**
     * A single object that setUpGradeConfig updates in place on every parse. A reference a caller
     * got earlier therefore shows the newest values.
     */
    private final UpGradeVersionInfo upGradeVersionInfo = new UpGradeVersionInfo();
    /**
     * Updated in place from two sources: the CommonUrl entry "equitycenter_url" sets the URL and
     * its visibility, and the CommonText entry "equitycenter_tips" sets the tips and their
     * visibility.
     */
    private final TradeUserInterestInfo tradeUserInterestInfo = new TradeUserInterestInfo();
    /**
     * Replaced with a new array whenever zixunconfig.topmenu parses. It stays null until the first
     * success.
     */
    private String[] news_columns;// 资讯顶部栏目
    /**
     * Filled from the "zixunconfig2" array. getNewsColumns2 returns this live list, so a caller
     * that iterates it should hold the list's own lock, because a reparse clears and refills it.
     */
    private final List<NewsColumnsConfig> mNewsColumns2 = Collections
            .synchronizedList(new ArrayList<>());
    /**
     * Filled from the "zixunconfig3" array and returned live by getNewsTabConfig, with the same
     * locking rule as mNewsColumns2.
     */
    private final List<NewsColumnsConfig> mNewsColumns3 = Collections
            .synchronizedList(new ArrayList<>());

    /**
     * Replaced only when appconfig.barcode.whitelist is a non-empty array; an empty list keeps the
     * previous domains.
     */
    private String[] barcode_columns;// 扫码白名单域名
    /**
     * Set only when appconfig.help.url is non-empty, so config can replace this URL but never
     * clear it.
     */
    private String HelpCenterUrl;// 帮助中心URL
    private String superL2Name;// level2名称
    private String reportBindphoneTipText;// 发贴绑定手机提示文本
    private String userManagerBindphoneTipText;// 我的账户中手机号管理提示文本
    private String qaBindphoneTipText;// 问答绑定手机提示文本
    private String zuHeBindphoneTipText;// 自选组合绑定手机提示文本
    /**
     * These four values are defaults that apply until CommonText carries "app_firstText" or
     * "app_stockRemindText". If such an entry exists without a Value, the same default text is
     * written back.
     */
    private boolean isShowTabDaSai = false;
    private String text_TabDaSai = "大赛";
    private boolean isShowStockRemindText = false;
    private String text_StockRemindText = "登录同步您的云端自选股";
    private boolean isShowDDX = false;// 是否需要显示资金流向
    /**
     * Rebuilt by parsePlusPopWindowItems, which sorts the new items in a temporary list and then
     * swaps the contents in under the list's lock.
     */
    private final List<PlusPopWindowConfigItem> mPlusPopWindowConfigItems = Collections
            .synchronizedList(new ArrayList<>());// 首页“+”可显示的item项
    /**
     * Filled from pageItemConfig.OptionalPortCompetition and sorted by order. Unlike the "+" menu,
     * its contents are replaced without holding the list lock around both steps.
     */
    private final List<BaseIconConfigItem> mOptionalPortCompetitionItems = Collections.synchronizedList(new ArrayList<>());
    /**
     * Keyed by each item's label. A repeated label keeps only the last item in the array.
     */
    private final Map<String, BaseIconConfigItem> mCGDSLoginConfig = Collections.synchronizedMap(new HashMap<>());// 登录展示配置，key为label
    /**
     * Filled from the "questionTypeConfig" array; entries that JsonUtil cannot convert are
     * skipped.
     */
    private final List<FeedbackQuestionTypeItem> mFeedBackQuestionTypeItems = Collections.synchronizedList(new ArrayList<>());
    private LiveParamConfigInfo hotlistParam;
    private LiveParamConfigInfo newlistParam;
    private LiveParamConfigInfo homepagehotlistParam;
    private LiveParamConfigInfo homepagejiepanlistParam;
    /**
     * Replaced on every parse. It is null when "questionConfig" is missing or JsonUtil cannot
     * convert it; in that case parseQAConfig also turns QA off.
     */
    private QAConfigData qaConfigData;
    private String hkTipListOffShore;// 港股账户tips（境外客户）
    private String hkTipListDomestic;// 港股账户tips（境内客户）
    /**
     * The four lists below are filled by the static parsers and returned only as copies.
     */
    private final List<SelectStockConfigData> selectStockHSConfigList = Collections
            .synchronizedList(new ArrayList<>());// 选股列表配置（沪深门户）
    private final List<SelectStockConfigData> selectStockHKConfigList = Collections
            .synchronizedList(new ArrayList<>());// 选股列表配置（港股门户）
    private final List<QuoteFunctionItem> hkJggConfigList = Collections
            .synchronizedList(new ArrayList<>());// （港股）增加究竟哥的配置项
    private final List<QuoteFunctionItem> usJggConfigList = Collections
            .synchronizedList(new ArrayList<>());// （美股）增加究竟哥的配置项


    /**
     * The preferences file name includes the version code, so each installed version gets its own
     * file: with version code 123 the name is "AppConfigManager_123". Being public, this
     * constructor can run without init, which leaves mCofigSP null.
     */
    public AppConfigManager() {
        mAppCofigSPName = getClass().getSimpleName() + "_" + AppInfo.getVersionCode();

        // The cache is seeded here so that init's forced parse reads the current locale text.
        originJsonString = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
    }

    /**
     * The preferences must be opened before the parse, because the share and app sections write
     * into them. Forcing the update makes the first parse run even though the cached text matches
     * the current text.
     */
    private void init() {
        mCofigSP = AppContextHolder.getContext().getSharedPreferences(mAppCofigSPName, Context.MODE_PRIVATE);

        updateData(true);
    }

    /**
     * 获取推广位logo地址
     */
    public String getADlogoUrl() {
        // Like the other getters that call updateData(false), this reparses only when the locale
        // text has changed since the last parse. It then reads the field outside the parse lock.
        updateData(false);

        return advisorylogoUrl;
    }

    /**
     * 获取闪屏页地址
     */
    public String getStartUpImageUrl() {
        updateData(false);

        return startupImageUrl;
    }

    /**
     * 获取版本升级信息
     */
    public UpGradeVersionInfo getUpGradeVersionInfo() {
        updateData(false);

        // Always returns the same object; only its contents change from one parse to the next.
        return upGradeVersionInfo;
    }

    public TradeUserInterestInfo getTradeUserInterestInfo() {
        updateData(false);

        return tradeUserInterestInfo;
    }

    /**
     * 获取资讯顶部栏目名称
     */
    public String[] getNewsColumns() {
        updateData(false);

        // May be null when zixunconfig.topmenu has never parsed. A failure partway through the
        // parse can leave trailing null entries.
        return news_columns;
    }

    /**
     * 获取资讯频道-资讯
     */
    public List<NewsColumnsConfig> getNewsColumns2() {
        updateData(false);

        // Returns the live synchronized list rather than a copy.
        return mNewsColumns2;
    }

    /**
     * 获取资讯tab配置
     */
    public List<NewsColumnsConfig> getNewsTabConfig() {
        updateData(false);

        return mNewsColumns3;
    }

    /**
     * 获取条形码白名单域名
     */
    public String[] getBarcodeColumns() {
        updateData(false);

        // Null until a non-empty barcode whitelist has been parsed.
        return barcode_columns;
    }

    /**
     * 获取帮助中心URL
     */
    public String getHelpCenterUrl() {
        updateData(false);

        // Null until appconfig.help.url has been non-empty at least once.
        return HelpCenterUrl;
    }

    /**
     * 获取大赛tab文本
     */
    public String getTabDaSaiText() {
        updateData(false);

        // "大赛" unless CommonText "app_firstText" supplies a Value.
        return text_TabDaSai;
    }

    public boolean isShowTabDaSai() {
        updateData(false);

        return isShowTabDaSai;
    }

    public boolean isShowStockRemindText() {
        updateData(false);

        return isShowStockRemindText;
    }

    public String getStockRemindText() {
        updateData(false);

        return text_StockRemindText;
    }

    public boolean isShowDDX() {
        updateData(false);

        // Set from the CommonText "zijinison" Value read as a boolean, so only true or the string
        // "true" turns it on; "1" reads as false.
        return isShowDDX;
    }

    public List<FeedbackQuestionTypeItem> getFeedbackQuestionTypeItems() {
        updateData(false);

        // The live list, cleared and refilled on each parse that sees "questionTypeConfig".
        return mFeedBackQuestionTypeItems;
    }

    public List<BaseIconConfigItem> getOptionalPortCompetitionItems() {
        updateData(false);

        return mOptionalPortCompetitionItems;
    }

    /**
     * 获取首页“+”按钮的菜单
     */
    public List<PlusPopWindowConfigItem> getPlusPopWindowConfigItems() {
        updateData(false);

        return mPlusPopWindowConfigItems;
    }

    /**
     * 登录展示配置，key为label
     */
    public Map<String, BaseIconConfigItem> getCGDSLoginConfig() {
        updateData(false);

        // The live map. A label that no longer appears is removed on the next parse of "dasaiad",
        // because that parse clears the map first.
        return mCGDSLoginConfig;
    }

    /**
     * 开屏广告最大展示次数
     */
    public int getStartupAdShowMaxTimes() {
        updateData(false);

        // 3 until CommonInt "StartupAd_Show_MaxTimes" parses as an integer; later unparsable
        // values keep the last good one.
        return mStartupAdShowMaxTimes;
    }

    /**
     * 开屏广告最大展示间隔
     */
    public int getStartupAdUnShowMaxDuration() {
        updateData(false);

        // 60 until CommonInt "StartupAd_UnShow_MaxDuration" parses as an integer.
        return mStartupAdUnShowMaxDuration;
    }

    /**
     * This getter and the five below it skip updateData. They return the CommonText value from the
     * last parse, or null if the key has never appeared.
     */
    public String getSuperL2Name() {
        return superL2Name;
    }

    public String getReportBindphoneTipText() {
        return reportBindphoneTipText;
    }

    public String getUserManagerBindphoneTipText() {
        return userManagerBindphoneTipText;
    }


    public String geQABindphoneTipText(){
        return qaBindphoneTipText;
    }

    public String getZuHeBindphoneTipText(){
        return zuHeBindphoneTipText;
    }

    public String getHkTipListOffShore(){
        return hkTipListOffShore;
    }

    public String getHkTipListDomestic(){
        return hkTipListDomestic;
    }

    /**
     * May be null; see parseQAConfig for when that happens.
     */
    public QAConfigData getQAConfigData() {
        updateData(false);
        return qaConfigData;
    }

    public List<SelectStockConfigData> getSelectStockHSConfigList() {
        updateData(false);
        // Returns a copy so the caller's iteration is unaffected when a reparse clears the shared
        // list. The elements themselves are shared and may include null, because
        // parseSelectStockConfig adds whatever JsonUtil returns.
        return new ArrayList<>(selectStockHSConfigList);
    }

    public List<SelectStockConfigData> getSelectStockHKConfigList() {
        updateData(false);
        return new ArrayList<>(selectStockHKConfigList);
    }

    /**
     * A copy of the Hong Kong "hk_hqjgg" items; the US version below reads "us_hqjgg" the same
     * way.
     */
    public List<QuoteFunctionItem> getHKJggConfigList() {
        updateData(false);
        return new ArrayList<>(hkJggConfigList);
    }

    public List<QuoteFunctionItem> getUSJggConfigList() {
        updateData(false);
        return new ArrayList<>(usJggConfigList);
    }

    /**
     * Public trigger for the lazy check: it reparses only if the locale text has changed.
     */
    public void update() {
        updateData(false);
    }

    /**
     * The startup-ad limits start at these defaults; CommonInt entries with parsable values
     * overwrite them.
     */
    private final int DEFAULT_StartupAdShowMaxTimes = 3;
    private int mStartupAdShowMaxTimes = DEFAULT_StartupAdShowMaxTimes;
    private final int DEFAULT_StartupAdUnShowMaxDuration = 60;
    private int mStartupAdUnShowMaxDuration = DEFAULT_StartupAdUnShowMaxDuration;
    /**
     * Stays 0 unless CommonInt supplies "report_phone_MaxDuration".
     */
    private int mFaTieBindPhoneTipMaxTime;

    /**
     * 轮询切换时间,单位分钟
     */
    private int mAdSwitchTime = 5;
    /**
     * 动态广告轮询切换时间
     */
    private int mAdDynamicSwitchTime = 5;


    // region:key for appConfigSP
    private final String mAppCofigSPName;

    // endregion:key for appConfigSP

    private String originJsonString;

    /**
     * Synchronized on the manager, so two threads cannot parse at once and the compare-and-replace
     * of originJsonString happens as one step. Getters still read the fields after releasing the
     * lock.
     */
    protected synchronized void updateData(boolean forceUpdate) {
        JSONObject json = null;
        try {
            if (forceUpdate) {
                // A forced parse reuses the cached text; the caller must refresh originJsonString
                // first, as the constructor and doOnLocaleChanged do.
                json = new JSONObject(originJsonString);
            } else {

                String localeTranslatedStrings = LocaleItemHelper.getLocaleString(AllAppConfig.commonConfig.get());
                // Returns early when the text is unchanged, which makes the many getter calls
                // cheap after the first parse.
                if (originJsonString.equals(localeTranslatedStrings)) {
                    return;
                }
                json = new JSONObject(localeTranslatedStrings);

                // The cache moves forward only after the new text has parsed. If the JSONObject
                // constructor throws, originJsonString keeps the old text, and the next call tries
                // the new text again.
                originJsonString = localeTranslatedStrings;
            }
        } catch (JSONException e) {
            // On malformed JSON, json stays null, no section is touched, and every field keeps its
            // previous value.
            e.printStackTrace();
        }

        if (json != null) {
            // Each section is fetched with opt*, so a missing key yields null and the matching
            // parser leaves that section's earlier values alone. The sections are independent,
            // except for the QA switches noted below.
            JSONObject pageItemConfigJson = json.optJSONObject("pageItemConfig");// 进行页面更新的配置项
            parsePageItemConfig(pageItemConfigJson);

            JSONObject json2 = json.optJSONObject("shareconfig");
            setShowConfig(json2);

            JSONObject json3 = json.optJSONObject("upgradeconfig");
            setUpGradeConfig(json3);

            JSONObject json4 = json.optJSONObject("appconfig");
            // setAppConfig writes QAConfig.isQAOn from "QAswitch" and derives isQAStockOn from it.
            // This must happen before parseQAConfig, which can later force isQAOn to false.
            setAppConfig(json4);

            JSONObject json5 = json.optJSONObject("zixunconfig");
            setNewsChannelConfig(json5);

            JSONArray jsonArray = json.optJSONArray("zixunconfig2");
            setNewsChannelConfig2(jsonArray);

            JSONArray jsonArray3 = json.optJSONArray("zixunconfig3");
            setNewsChannelConfig3(jsonArray3);

            JSONObject keyValueConfig = json.optJSONObject("keyValueConfig");
            // The key/value arrays carry most of the feature switches and URLs that are pushed
            // into the static config classes.
            saveKeyValueConfig(keyValueConfig);

            // 处理反馈的问题类型配置
            JSONArray json7 = json.optJSONArray("questionTypeConfig");
            parseFeedbackQuestionTypeConfig(json7);

            // 处理问答的配置
            String json8 = json.optString("questionConfig");
            parseQAConfig(json8);

            JSONArray jsonArray2 = json.optJSONArray("selectStockConfig");// 选股字段映射（沪深门户）
            // The same static parser fills the Shanghai-Shenzhen and Hong Kong lists. It is passed
            // the target list, so each call clears only its own list.
            parseSelectStockConfig(selectStockHSConfigList, jsonArray2);

            JSONArray jsonArray4 = json.optJSONArray("selectStockConfig_HK");// 选股字段映射（港股门户）
            parseSelectStockConfig(selectStockHKConfigList, jsonArray4);

            JSONArray jsonArray5 = json.optJSONArray("hk_hqjgg");
            // The Hong Kong and US function grids use one parser with separate target lists and
            // keys.
            parseHqJggConfig(hkJggConfigList, jsonArray5);
            JSONArray jsonArray6 = json.optJSONArray("us_hqjgg");
            parseHqJggConfig(usJggConfigList, jsonArray6);

            // 一键登录配置
            JSONObject json9 = json.optJSONObject("APPOneLoginConfig");
            // Passed even when null; AssistanceConfig decides what a missing one-login section
            // means.
            AssistanceConfig.parseData(json9);
        }
    }

    /**
     * 解析分享配置，获取推广位logo地址
     */
    private void setShowConfig(JSONObject jsonObject) {


        if (jsonObject != null) {
            try {
                // With no "logo" key, optString returns "", which overwrites the previous URL with
                // an empty one.
                advisorylogoUrl = jsonObject.optString("logo", "");// 获取推广位LogoURL
                // apply writes to disk asynchronously, so the parse does not wait on storage.
                mCofigSP.edit().putString("advisorylogo", advisorylogoUrl).apply();// logo地址存本地
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析版本升级信息
     */
    private void setUpGradeConfig(JSONObject upGrade) {
        if (upGrade != null) {
            try {
                // Missing fields fall back to "", a version code of 0 and a size of -1, and these
                // fallbacks overwrite earlier values in upGradeVersionInfo.
                String version = upGrade.optString("version", "");
                int versionCode = upGrade.optInt("versioncode", 0);
                String upgradeword = upGrade.optString("upgradeword", "");
                String upgradeUrl = upGrade.optString("upgradeurl", "");
                String md5 = upGrade.optString("md5", "");
                int size = upGrade.optInt("size", -1);

                upGradeVersionInfo.setVersionName(version);
                upGradeVersionInfo.setVersionCode(versionCode);
                upGradeVersionInfo.setDetails(upgradeword);
                upGradeVersionInfo.setUpGradeUrl(upgradeUrl);
                upGradeVersionInfo.setMd5(md5);
                upGradeVersionInfo.setSize(size);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setAppConfig(JSONObject appConfig) {
        if (appConfig != null) {
            try {
                // Like the logo, a missing "openpic" stores an empty URL in both the field and the
                // preferences.
                startupImageUrl = appConfig.optString("openpic", "");
                mCofigSP.edit().putString("startupImageUrl", startupImageUrl).apply();

                JSONObject barcodeJson = appConfig.optJSONObject("barcode");
                setBarCode(barcodeJson);

                JSONObject help = appConfig.optJSONObject("help");

                // The help URL is checked before it is read again, so a missing or empty url keeps
                // the previous HelpCenterUrl.
                if (help != null && !TextUtils.isEmpty(help.optString("url"))) {
                    HelpCenterUrl = appConfig.optJSONObject("help").optString("url");
                }

                // Live video defaults to on: only an explicit value other than 1 turns it off.
                int livevideoswitch = appConfig.optInt("livevideoswitch", 1);
                ZhiboConfig.isZhiboOn.update(livevideoswitch == 1);

                // QA defaults to off unless "QAswitch" is exactly 1.
                int qaswitch =  appConfig.optInt("QAswitch", 0);
                QAConfig.isQAOn.update(qaswitch == 1);

                // The QA stock switch follows "qastockswitch" only while QA is on; with QA off it
                // is forced false, whatever that key says.
                if (QAConfig.isQAOn.get()){
                    int qastockswitch =  appConfig.optInt("qastockswitch", 0);
                    QAConfig.isQAStockOn.update(qastockswitch == 1);
                }else {
                    QAConfig.isQAStockOn.update(false);
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Processes four arrays in a fixed order inside one try. getJSONArray throws when a key is
     * missing, so a missing "CommonUrl" also skips CommonText, CommonConfig and CommonInt, and a
     * missing "CommonConfig" skips CommonInt.
     */
    private void saveKeyValueConfig(JSONObject jsonObject) {
        if (jsonObject != null) {
            try {
                JSONArray CommonUrl = jsonObject.getJSONArray("CommonUrl");
                if (CommonUrl != null) {
                    for (int i = 0; i < CommonUrl.length(); i++) {
                        // Each URL entry is handed over without checks;
                        // updateLocalConfigByCommonUrl drops entries whose key or value is empty.
                        JSONObject obj = CommonUrl.getJSONObject(i);
                        String key = obj.optString("Key");
                        String value = obj.optString("Value");
                        boolean isShowkey = obj.optBoolean("IsShow", false);
                        String describe = obj.optString("Describe");
                        updateLocalConfigByCommonUrl(key, value, isShowkey, describe);
                    }
                }


                JSONArray CommonText = jsonObject.getJSONArray("CommonText");
                if (CommonText != null) {
                    for (int i = 0; i < CommonText.length(); i++) {

                        JSONObject obj = CommonText.getJSONObject(i);
                        String key = obj.optString("Key");

                        // Entries without a key are skipped before the key-specific branches,
                        // because key.equals would otherwise be evaluated on an empty string for
                        // nothing.
                        if(TextUtils.isEmpty(key)){
                            continue;
                        }

                        if(key.equals("app_firstText")){
                            isShowTabDaSai = obj.optBoolean("IsShow", false);
                            // optString with a default returns the default when Value is absent,
                            // so an entry that omits Value resets the text to its default.
                            text_TabDaSai = obj.optString("Value","大赛");
                        }else if(key.equals("app_stockRemindText")){
                            isShowStockRemindText = obj.optBoolean("IsShow", false);
                            text_StockRemindText = obj.optString("Value","登录同步您的云端自选股");
                        }else if(key.equals("zijinison")){
                            isShowDDX = obj.optBoolean("Value",false);
                        }else if(key.equals("superL2_name")){
                            // getString throws when Value is missing. That abandons the remaining
                            // CommonText entries and every later array, because the catch sits at
                            // the end of the method.
                            superL2Name = obj.getString("Value");
                        }else if(key.equals("report_phone_text")){
                            reportBindphoneTipText = obj.getString("Value");
                        }else if(key.equals("user_name_text")){
                            userManagerBindphoneTipText = obj.getString("Value");
                        }else if(key.equals("user_qa_text")){
                            qaBindphoneTipText = obj.getString("Value");
                        }else if(key.equals("user_group_text")){
                            zuHeBindphoneTipText = obj.getString("Value");
                        }else if(key.equals("qa_private_ask_placeholder")){
                            QAConfig.privateAskPlaceholderText.update(obj.getString("Value"));
                        }else if(key.equals("hk_tiplist_offshore")){
                            hkTipListOffShore = obj.getString("Value");
                        }else if(key.equals("hk_tiplist_domestic")){
                            hkTipListDomestic = obj.getString("Value");
                        }

                        // Every non-empty-key entry, including the ones handled above, is also
                        // forwarded; keys that updateLocalConfigByCommonText does not know fall to
                        // its default branch.
                        String value = obj.optString("Value");
                        boolean isShowkey = obj.optBoolean("IsShow", false);
                        String describe = obj.optString("Describe");
                        updateLocalConfigByCommonText(key, value, isShowkey, describe);

                    }
                }






                // In this array a switch is on only when Value is exactly the string "1"; "0",
                // "true", or a missing Value all turn the feature off.
                JSONArray CommonConfig = jsonObject.getJSONArray("CommonConfig");
                if (CommonConfig != null){
                    for (int i = 0; i < CommonConfig.length(); i++) {
                        JSONObject obj = CommonConfig.getJSONObject(i);
                        String  Key = obj.optString("Key");
                        if(TextUtils.isEmpty(Key)){
                            continue;
                        }
                        if ("bigstyle_noti".equals(Key)) {
                            String Value = obj.optString("Value");
                            int style = 0;
                            try {
                                // A non-numeric Value leaves style at 0, so the big-style
                                // notification turns off rather than keeping its old setting.
                                style = Integer.parseInt(Value);
                            } catch (Exception ignored) {
                            }
                            NotificationConfig.useBigStyleNotiConfig.update(style == 1);
                        }else if ("Self_Stock_OCR_Switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            GubaConfig.isOcrOn.update("1".equals(Value));
                        }else if ("kline_drawing_board".equals(Key)) {
                            String  Value = obj.optString("Value");
                            KLineDrawingConfig.isKLineDrawingOn.update("1".equals(Value));
                        }else if ("isCustomFactoryOn".equals(Key)) {
                            String  Value = obj.optString("Value");
                            SSLSocketFactoryConfig.isCustomFactoryOn.update("1".equals(Value));
                        }else if ("cfh_user_report".equals(Key)) {
                            String  Value = obj.optString("Value");
                            JuBaoConfig.isShowCFHJuBao.update("1".equals(Value));
                        }else if ("isShowJuBaoQuery".equals(Key)) {
                            String  Value = obj.optString("Value");
                            JuBaoConfig.isShowQueryPage.update("1".equals(Value));
                        }else if ("report_phone_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            JuBaoConfig.isNewPage.update("1".equals(Value));
                        }else if ("report_phone_change".equals(Key)) {
                            String  Value = obj.optString("Value");
                            // When the Value is not an integer, the exception is printed and the
                            // previous tip type stays in place.
                            try {
                                GubaConfig.isBindPhoneTipType.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if ("user_phone_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            AccountConfig.isShowBindMobile.update("1".equals(Value));
                        }else if ("logon_uesr_change".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try {
                                AccountConfig.newUserRealNameTipOpt.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else if ("user_reset_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            AccountConfig.userResetSwitch.update("1".equals(Value));
                        }else if ("zhibo_db".equals(Key)) {
                            String  Value = obj.optString("Value");
                            ZhiboConfig.isShowBanner.update("1".equals(Value));
                        }else if ("stock_account_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            AccountConfig.isShowbindTradeAccount.update("1".equals(Value));
                        }else if ("emse_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            EmSEConfig.isEnable.update("1".equals(Value));
                        }else if ("user_name_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try {
                                AccountConfig.changeNickNameOrIntroRealNameOptType.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if ("FlutterConfig".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try{
                                FlutterConfig.flutterSwitch.update("1".equals(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else if ("user_qa_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try{
                                GubaConfig.QARealNameOptType.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        }else if ("user_group_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try{
                                PortfolioConfig.userRealNameVerify.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if ("dktc.switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try{
                                QuotaAdConfig.dkAdSwitch.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if ("dk.show".equals(Key)) {
                            String  Value = obj.optString("Value");
                            try {
                                // dk按钮样式
                                DkConfig.dkBtnShow.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                e.printStackTrace();
                            }
                        }else if ("user_SMSlogin_switch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            AccountConfig.openPassportActiveCodeLogin.update("1".equals(Value));
                        }else if ("wdstockswitch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            QAConfig.isStockPostQAOn.update("1".equals(Value));
                        }else if ("blogstockswitch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            GubaConfig.isStockPostBlogOn.update("1".equals(Value));
                        }else if ("cfhstockswitch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            CFHConfig.isStockPostCFHOn.update("1".equals(Value));
                        }else if ("poststockswitch".equals(Key)) {
                            String  Value = obj.optString("Value");
                            GubaConfig.isStockPostOn.update("1".equals(Value));
                        }else if ("cfh_apply_publish_config".equals(Key)) {
                            String  Value = obj.optString("Value");
                            CFHConfig.newsMyCFHSwitch.update("1".equals(Value));
                        }else if ("qa_recommend_icon".equals(Key)) {
                            String  Value = obj.optString("Value");
                            QAConfig.isRecommendIconOn.update("1".equals(Value));
                        }else if ("is_openh5_logfile".equals(Key)) {
                            String  Value = obj.optString("Value");
                            // value：0或1（0关闭，1打开）
                            H5Config.isOpenLogFile.update("1".equals(Value));
                        }else if ("enable_allow_file_access".equals(Key)) {
                            String  Value = obj.optString("Value");
                            // Value：0或1（1打开，0关闭），默认关闭。
                            try {
                                // A Value that cannot be parsed turns file access off (0), not the
                                // previous setting.
                                H5Config.enableAllowFileAccess.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                // 关闭
                                H5Config.enableAllowFileAccess.update(0);
                            }
                        }
                        else if ("enable_uploadapplist".equals(Key)) {
                            String  Value = obj.optString("Value");
                            EmSEConfig.shouldUploadAppList.update("1".equals(Value));
                        }else if ("vision_tracking_switch".equals(Key)){//视觉埋点开关
                            String  Value = obj.optString("Value");
                            TrackConfig.isAvailable.update("1".equals(Value));
                        }else if("speed_measure_switcher".equals(Key)){//简化测速开关
                            String  Value = obj.optString("Value");
                            SimplifiedSpeedMeasureConfig.speedMeasureSwitcher.update("1".equals(Value));
                        }else if("speed_measure_upload_switcher".equals(Key)){//简化测速上传开关
                            String  Value = obj.optString("Value");
                            SimplifiedSpeedMeasureConfig.uploadSwitcher.update("1".equals(Value));
                        }else if("isShowFlowEndpoint".equals(Key)){//流量端点开关
                           String  Value = obj.optString("Value");
                            HomeConfig.isShowFlowEndpoint.update("1".equals(Value));
                        }else if("flowEndpointCacheCount".equals(Key)){
                            String  Value = obj.optString("Value");
                            try{
                                HomeConfig.flowEndpointCacheCount.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                // Unparsable values reset the cache count to 100; a parsable
                                // value, including 0 or a negative one, is stored as it is.
                                HomeConfig.flowEndpointCacheCount.update(100);
                            }
                        }else if("flowEndpointCacheTimeout".equals(Key)){
                            String  Value = obj.optString("Value");
                            try{
                                HomeConfig.flowEndpointCacheTimeout.update(Integer.parseInt(Value));
                            }catch (Exception e){
                                // The timeout falls back to 60 in the same way.
                                HomeConfig.flowEndpointCacheTimeout.update(60);//默认60
                            }
                        }else if ("rn_investment_adviser_switch".equals(Key)){//投顾开关
                           String  Value = obj.optString("Value");
                           RnConfig.rnInvestmentAdviserSwitch.update("1".equals(Value));
                        }else if ("cybquotation_switch".equals(Key)) {
                            //创业版level2开关
                            String Value = obj.optString("Value");
                            GEMConfig.cybQuotationSwitch.update("1".equals(Value));
                        }else if ("greypopup_switch".equals(Key)){//灰度股提示开关
                            String Value = obj.optString("Value");
                            HKIPOConfig.isShowGreyPopUp.update("1".equals(Value));
                        }
                        else if ("bspoint_switch".equals(Key)){//买卖点开关
                            String Value = obj.optString("Value");
                            DealInfoConfig.tradePointAndCostLineOpen.update("1".equals(Value));
                        }
                        else if ("smeboard_switch".equals(Key)){//中小板开关
                            String Value = obj.optString("Value");
                            SMEConfig.SMEBoardSwitch.update("1".equals(Value));
                            // The board name follows the same switch: Value "1" gives "中小板指",
                            // anything else gives "中小100".
                            SMEConfig.SMEBoardName.update(("1".equals(Value)? "中小板指" : "中小100"));
                        }
                    }
                }

                // Unlike some CommonConfig entries, an unparsable integer here keeps the field's
                // previous value, starting from the defaults 3, 60, 0, 5 and 5.
                JSONArray CommonInt = jsonObject.getJSONArray("CommonInt");
                if (CommonInt != null){
                    for (int i = 0; i < CommonInt.length(); i++) {
                        JSONObject obj = CommonInt.getJSONObject(i);
                        String key = obj.optString("Key");

                        if(TextUtils.isEmpty(key)){
                            continue;
                        }
                        if(key.equals("StartupAd_UnShow_MaxDuration")){
                            String Value = obj.optString("Value");
                            try {
                                mStartupAdUnShowMaxDuration = Integer.parseInt(Value);
                            } catch (Exception ignored) {
                            }
                        }else if(key.equals("StartupAd_Show_MaxTimes")){
                            String Value = obj.optString("Value");
                            try {
                                mStartupAdShowMaxTimes = Integer.parseInt(Value);
                            } catch (Exception ignored) {
                            }
                        }else if(key.equals("report_phone_MaxDuration")){
                            String Value = obj.optString("Value");
                            try {
                                mFaTieBindPhoneTipMaxTime = Integer.parseInt(Value);
                            } catch (Exception ignored) {
                            }
                        }else if(key.equals("ad_switch_time")){
                            String  Value = obj.optString("Value");
                            try {
                                // Any integer is stored, including 0 or a negative one;
                                // getAdSwitchTime then maps those to 5 minutes.
                                mAdSwitchTime = Integer.parseInt(Value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }else if(key.equals("dynamic_switch_time")){
                            String  Value = obj.optString("Value");
                            try {
                                mAdDynamicSwitchTime = Integer.parseInt(Value);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Ignores entries with an empty key or value, so this array can set URLs but never blank them,
     * and unknown keys do nothing.
     */
    private void updateLocalConfigByCommonUrl(String key, String value, boolean show, String describe){
        if (!TextUtils.isEmpty(key)){
            if (!TextUtils.isEmpty(value)) {
                switch (key) {
                    case "IndexLink":
                        ZhiShuBaoConfig.zhiShuBaoUrl.update(value);
                        break;
                    case "WalletMessage":
                        // The wallet entry also carries the on/off state through IsShow, so the
                        // wallet is switched off unless IsShow is true.
                        WalletConfig.walletConfigUrl.update(value);// 钱包入口地址
                        WalletConfig.isWalletOn.update(show);
                        break;
                    case "xgIPO":
                        IpoConfig.ipoUrl.update(value);
                        break;
                    case "jifenindex":
                        MeConfig.integralAddress.update(value);
                        break;
                    case "userAgreementDisclaimer":
                        AnnounceConfig.userAgreementDisclaimerUrl.update(value);// 免责声明和风险提示
                        break;
                    case "userAgreementService":
                        AnnounceConfig.userAgreementServiceUrl.update(value);// 用户服务协议
                        break;
                    case "userAgreementPrivacy":
                        AnnounceConfig.userAgreementPrivacyUrl.update(value);// 隐私保护政策
                        break;
                    case "accountBindUrl":
                        AccountConfig.bindTradeAccount.update(value);// 绑定交易账户
                        break;
                    case "bindaccounturl":
                        AccountConfig.bindAccount.update(value);// 绑定护财号
                        break;
                    case "postBindAccount":
                        AccountConfig.bindTradeAccountForSociety.update(value);// 发布模块绑定护财号
                        break;
                    case "dktc.middle.button":
                        QuotaAdConfig.dkSpreadUrl.update(value);//获取DK推广入口url
                        break;
                    case "level2.list.url":
                        QuotaAdConfig.moreSpreadUrl.update(value);//获取level2更多结果列表url
                        break;
                    case "ThemeInvestmentDetail":
                        ThematicInvestmentConfig.detailH5Url.update(value);
                        break;
                    case "ThemeInvestmentHotDiscuss":
                        ThematicInvestmentConfig.hotDiscussH5Url.update(value);
                        break;
                    case "LimitUpExpose":
                        LimitUpConfig.limitUpExposeH5Url.update(value);
                        break;
                    case "zhaiquanurl":
                        F10Config.zhaiquanURL.update(value);// F10转债链接
                        break;
                    case "cfhstockswitchurl":
                        CFHConfig.stockPostCFHURL.update(value);//牛人天地
                        break;
                    case "ContestHistoryProfit":
                        ContestPfConfig.contestHistoryProfitH5Url.update(value);
                        break;
                    case "UserContest":
                        ContestPfConfig.userContestH5Url.update(value);
                        break;
                    case "ContestIntroduction":
                        ContestPfConfig.contestIntroductionH5Url.update(value);
                        break;
                    case "guba_prefix_url":
                        GubaConfig.baseUrl.update(value);//老版本股吧
                        break;
                    // "guba_api_host" and "gubaNewApiUrl" both write GubaConfig.baseUrlNew;
                    // whichever comes later in the CommonUrl array wins.
                    case "guba_api_host":
                        GubaConfig.baseUrlNew.update(value);//新版本股吧
                        break;
                    case "getPassportConfig1":
                        AccountConfig.passportConfig1.update(value);//passport方式登录第一步
                        break;
                    case "getPassportConfig2":
                        AccountConfig.passportConfig2.update(value);//passport方式登录第二步
                        break;
                    case "getMyFavorConfig1":
                        SelfChosenConfig.myFavorConfig1.update(value);//获取自选股方式
                        break;
                    case "getMyFavorConfig2":
                        SelfChosenConfig.myFavorConfig2.update(value);//获取自选股方式
                        break;
                    case "guba_share_url":
                        GubaConfig.shareUrl.update(value);//股吧分享URL
                        break;
                    case "millionchallengeshareurl":
                        ZhiboConfig.millionChallengeShareUrl.update(value);//解盘百万挑战赛分享
                        break;
                    case "NewsList":
                        NewsConfig.baseNewsURL.update(value);//资讯列表
                        break;
                    case "NewsDetail":
                        NewsConfig.newsContentURL.update(value);//资讯内容
                        break;
                    case "NewsDetailBackup":
                        NewsConfig.newsContentBackupURL.update(value);//资讯内容备用地址
                        break;
                    case "NewsUserColumns":
                        NewsConfig.newsColumnURL.update(value);//资讯栏目
                        break;
                    case "InvestorSchool":
                        GmxxConfig.prefixURL.update(value);// 投资者学校前缀URL
                        break;
                    case "VirtualPortfolio":
                        PortfolioConfig.virtualPfDetail.update(value);
                        break;
                    case "DKPower":
                        // Only this value goes through LogUtils.resolveUrl before it is stored;
                        // every other case stores the raw string.
                        DkConfig.dkPermission.update(LogUtils.resolveUrl(value));//当前登录用户是否有DK的权限
                        break;
                    case "PushSettings":
                        PushConfig.pushSettingsServer.update(value);
                        break;
                    case "flowEndpoint":
                        HomeConfig.flowEndpoint.update(value);
                        break;
                    case "NewsDetailShareUrl":
                        ShareConfig.newsDetailShareUrl.update(value);
                        break;
                    case "CFHDetailShareUrl":
                        ShareConfig.cfhDetailShareUrl.update(value);
                        break;
                    case "GubaDetailShareUrl":
                        ShareConfig.gubaDetailShareUrl.update(value);
                        break;
                    // One entry drives three settings: the URL, whether the item is shown
                    // (IsShow), and its description text (Describe).
                    case "gghq_xg":
                        HKIPOConfig.newStocksStrategyUrl.update(value);//新股策略
                        HKIPOConfig.isShowNewStocksStrategy.update(show);//新股策略开关
                        HKIPOConfig.newStocksStrategyDescribe.update(describe);//新股策略描述
                        break;
                    case "emisDataServer":
                        HKIPOConfig.emisDataServer.update(value);//中新数据dataServer的域名
                        break;
                    case "equitycenter_url":
                        // Unlike the other cases, this writes into this manager's own
                        // tradeUserInterestInfo instead of a static config class.
                        tradeUserInterestInfo.setInterestUrl(value);
                        tradeUserInterestInfo.setInterestIsShow(show);
                        break;
                    case "NewsShareIndex":
                        HKIPOConfig.newStocksIndexUrl.update(value);//操盘指数
                        break;
                    case "NewsSharePreMarket":
                        HKIPOConfig.newStocksPreMarketUrl.update(value);//盘前宝
                        break;
                    case "zuhePrefixUrl":
                        FlutterConfig.zuhePrefixUrl.update(value);//flutter中组合服务的前缀
                        break;
                    case "emdcmiddlewareUrl":
                        FlutterConfig.middleServerBaseUrl.update(value);//flutter中间服务的前缀
                        break;
                    case "gubaNewApiUrl":
                        GubaConfig.baseUrlNew.update(value);//新版本股吧
                        break;
                    case "NewsShareMarketPerform":
                        HKIPOConfig.newStocksMarketPerformtUrl.update(value);//行情表现
                        break;
                    case "CustomerService":
                        USPermissionConfig.customerService.update(value);//美股权限联系客服链接
                        break;
                    case "USUTPQuestionnaire":
                        USPermissionConfig.usUTPQuestionnaire.update(value);//UTP答题
                        break;
                    case "InfoFlowIndex":
                        NewsConfig.homeTabNewsBaseUrl.update(value);//首页资讯列表base url
                        break;
                    case "hkiposub_btn":
                        IpoConfig.xgrgHKUrl.update(value);//港股新股H5地址
                        break;
                    case "usiposub_btn":
                        IpoConfig.xgrgUSUrl.update(value);//美股新股H5地址
                        break;
                    case "Watchlist_MessageFlag":
                        MessageFlagConfig.baseUrl.update(value);// 消息标记功能修改缺省canvas模板url
                        break;
                    case "ServiceMessageList":
                        MessageConfig.serviceMessageUrl.update(value);// 服务消息列表
                        break;
                    case "cmloginurl":
                        AccountConfig.assistanceLoginCMConfig.update(value);
                        break;
                    case "culoginurl":
                        AccountConfig.assistanceLoginCUConfig.update(value);
                        break;
                    case "ctloginurl":
                        AccountConfig.assistanceLoginCTConfig.update(value);
                        break;
                }
            }
        }
    }

    /**
     * Same filtering as the URL method: an empty key or value is ignored, so a blank Value leaves
     * the earlier text in place.
     */
    private void updateLocalConfigByCommonText(String key, String value, boolean show, String describe) {
        if (!TextUtils.isEmpty(key)) {
            if (TextUtils.isEmpty(value)) {
                return;
            }

            switch (key) {
                case "USUTPDialog1":
                    USPermissionConfig.uSUTPDialog1.update(value);//协议输入框上方的提示语显示。KEY值为USUTPDialog1，VALUE值是提示语文本
                    break;
                case "USUTPDialog2":
                    USPermissionConfig.uSUTPDialog2.update(value);//协议勾选后弹出的提示对话框。KEY值为USUTPDialog2，VALUE值是对话框提示语文本
                    break;
                case "USUTPGuide1":
                    USPermissionConfig.uSUTPGuide1.update(value);//引导开通弹窗（用户在走完协议后没有权限的时候进行引导小秘书开通】的弹窗标题和按钮名字，VALUE值用#split#隔开，前面是标题，后面是是按钮名字
                    break;

                case "USUTPGuide2":
                    USPermissionConfig.uSUTPGuide2.update(value);//引导开通弹窗（用户走完UTP问卷没有权限时候弹窗的标题和按钮的名字，VALUE值用#split#隔开，前面是标题，后面是是按钮名字）
                    break;
                case "greypopup_text":
                    HKIPOConfig.greyPopUpDialog.update(value);//灰度股弹窗内容
                    break;
                case "equitycenter_tips":
                    // The tips share tradeUserInterestInfo with the CommonUrl "equitycenter_url"
                    // entry, so the two arrays together fill that object.
                    tradeUserInterestInfo.setInterestTips(value);
                    tradeUserInterestInfo.setInterestTipsIsShow(show);
                    break;
                default:
                    break;
            }
        }
    }

    private void setNewsChannelConfig(JSONObject newsConfig) {

        if (newsConfig != null) {
            try {
                // getJSONArray throws when "topmenu" is absent, and the catch leaves news_columns
                // as it was.
                JSONArray topmenu = newsConfig.getJSONArray("topmenu");
                if (topmenu != null) {
                    // The new array is assigned before it is filled. If getString throws partway
                    // through, the array keeps null in the slots it had not reached.
                    news_columns = new String[topmenu.length()];
                    for (int i = 0; i < news_columns.length; i++) {
                        news_columns[i] = topmenu.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setNewsChannelConfig2(JSONArray newsConfig) {
        if (newsConfig != null) {
            try {
                // The list is cleared before the loop. If an element fails partway, the list holds
                // only the entries before it; entries that JsonUtil turns into null are skipped.
                mNewsColumns2.clear();

                for (int i = 0; i < newsConfig.length(); i++) {
                    // Each element is converted back to JSON text so that JsonUtil can map it onto
                    // NewsColumnsConfig.
                    NewsColumnsConfig config = JsonUtil.fromJson(newsConfig.get(i).toString(), NewsColumnsConfig.class);
                    if (config != null) {
                        mNewsColumns2.add(config);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setNewsChannelConfig3(JSONArray newsConfig) {
        if (newsConfig != null) {
            try {
                // Same clear-then-fill pattern as setNewsChannelConfig2, for the news tab
                // configuration.
                mNewsColumns3.clear();

                for (int i = 0; i < newsConfig.length(); i++) {
                    NewsColumnsConfig config = JsonUtil.fromJson(newsConfig.get(i).toString(), NewsColumnsConfig.class);
                    if (config != null) {
                        mNewsColumns3.add(config);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setLiveParamconfig(JSONObject liveParam) {
        if (null != liveParam) {
            if (liveParam.has("hotlist")) {
                hotlistParam = LiveParamConfigInfo.prase(liveParam.optJSONObject("hotlist"));
            }
            if (liveParam.has("newlist")) {
                newlistParam = LiveParamConfigInfo.prase(liveParam.optJSONObject("newlist"));
            }
            if (liveParam.has("homepagehotlist")) {
                homepagehotlistParam = LiveParamConfigInfo.prase(liveParam.optJSONObject("homepagehotlist"));
            }
            if (liveParam.has("homepagejiepanlist")) {
                homepagejiepanlistParam = LiveParamConfigInfo.prase(liveParam.optJSONObject("homepagejiepanlist"));
            }
        }
    }

    private void setBarCode(JSONObject barcodeJson) {
        if (barcodeJson != null) {
            try {
                JSONArray whitelist = barcodeJson.optJSONArray("whitelist");
                // An empty or missing whitelist keeps the previous domains, because the array is
                // replaced only when there are entries.
                if (whitelist != null && whitelist.length() > 0) {
                    barcode_columns = new String[whitelist.length()];
                    for (int i = 0; i < whitelist.length(); i++) {
                        barcode_columns[i] = whitelist.getString(i);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析首页相关的配置信息
     * @param pageItemConfig 首页相关配置的JSONObject
     */
    private void parsePageItemConfig(JSONObject pageItemConfig) {
        // The three page parsers share one try, so a JSONException in the "+" menu skips the
        // competition items and the login display map.
        if (pageItemConfig != null) {
            try {
                JSONArray plusJsonArray = pageItemConfig.optJSONArray("functionMenu");
                parsePlusPopWindowItems(plusJsonArray);// 首页“+”按钮菜单项

                JSONArray portCompetitionJsonArray = pageItemConfig.optJSONArray("OptionalPortCompetition");
                parseOptionalPortCompetitions(portCompetitionJsonArray);

                JSONArray loginShowConfig = pageItemConfig.optJSONArray("dasaiad");
                parseLoginShowConfig(loginShowConfig);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析首页功能菜单项
     */
    private void parsePlusPopWindowItems(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            // Items are collected and sorted in a temporary list so that the shared list is
            // touched only once, at the swap.
            List<PlusPopWindowConfigItem> tmpList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                PlusPopWindowConfigItem item = JsonUtil.fromJson(jsonArray.get(i).toString(), PlusPopWindowConfigItem.class);
                if (item != null) {
                    tmpList.add(item);
                }
            }

            Collections.sort(tmpList, new Comparator<PlusPopWindowConfigItem>() {
                @Override
                public int compare(PlusPopWindowConfigItem item1, PlusPopWindowConfigItem item2) {
                    // Two items with the same non-null title and jump URL compare as equal;
                    // otherwise the lower order comes first. For orders 3 and 1, 3 - 1 = 2 puts
                    // the order-1 item first. Collections.sort is stable, so equal orders keep
                    // their JSON order.
                    if (item1.mTitle != null
                            && item2.mTitle != null
                            && item1.mJumpAppUrl != null
                            && item2.mJumpAppUrl != null
                            && item1.mTitle.equals(item2.mTitle)
                            && item1.mJumpAppUrl.equals(item2.mJumpAppUrl)) {
                        return 0;
                    }

                    return item1.getOrder() - item2.getOrder();
                }
            });

            // The list wrapper locks on itself, so holding that lock around clear and addAll stops
            // a reader that locks the list from seeing it empty or half filled.
            synchronized (mPlusPopWindowConfigItems) {
                mPlusPopWindowConfigItems.clear();
                mPlusPopWindowConfigItems.addAll(tmpList);
            }

        }
    }

    private void parseOptionalPortCompetitions(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            List<BaseIconConfigItem> tmpList = new ArrayList<>();

            for (int i = 0; i < jsonArray.length(); i++) {
                BaseIconConfigItem item = JsonUtil.fromJson(jsonArray.get(i).toString(), BaseIconConfigItem.class);
                if (item != null) {
                    tmpList.add(item);
                }
            }

            // The same order sort as the "+" menu, without the title-and-URL equality case.
            Collections.sort(tmpList, new Comparator<BaseIconConfigItem>() {
                @Override
                public int compare(BaseIconConfigItem item1, BaseIconConfigItem item2) {
                    return item1.getOrder() - item2.getOrder();
                }
            });

            // The clear and the addAll run as two separately locked calls, so a concurrent reader
            // can briefly see an empty list.
            mOptionalPortCompetitionItems.clear();
            mOptionalPortCompetitionItems.addAll(tmpList);
        }
    }

    private void parseLoginShowConfig(JSONArray jsonArray) throws JSONException {
        if (jsonArray != null) {
            // Cleared before the loop, so labels missing from the new array disappear. If an
            // element fails partway, only the items before it remain.
            mCGDSLoginConfig.clear();

            for (int i = 0; i < jsonArray.length(); i++) {
                BaseIconConfigItem item = JsonUtil.fromJson(jsonArray.get(i).toString(), BaseIconConfigItem.class);
                if (item != null) {
                    // Because the map is a HashMap, a null label is also accepted as a key.
                    mCGDSLoginConfig.put(item.getLabel(), item);
                }
            }
        }
    }

    private void parseFeedbackQuestionTypeConfig(JSONArray jsonArray) {
        if (jsonArray != null) {
            try {

                // Same clear-then-fill pattern: a failure partway keeps the items already added.
                mFeedBackQuestionTypeItems.clear();
                for (int i = 0; i < jsonArray.length(); i++) {
                    FeedbackQuestionTypeItem item = JsonUtil.fromJson(jsonArray.get(i).toString(), FeedbackQuestionTypeItem.class);
                    if (item != null) {
                        mFeedBackQuestionTypeItems.add(item);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void parseQAConfig(String json8) {
        // Runs on every parse, even when "questionConfig" is absent; the result depends on what
        // JsonUtil returns for the empty string that optString supplies.
        this.qaConfigData = JsonUtil.fromJson(json8, QAConfigData.class);

        if (this.qaConfigData != null) {

            // Each QA URL is pushed only when it is non-empty, so missing URLs keep the values
            // from earlier parses.
            if (!TextUtils.isEmpty(this.qaConfigData.getOriginApiUrl())){
                QAConfig.addQuestionUrl.update(this.qaConfigData.getOriginApiUrl());//问答地址
            }

            if (!TextUtils.isEmpty(this.qaConfigData.getOriginGetMyAnswerTotalUrl())){
                QAConfig.getMyAnswerTotalUrl.update(this.qaConfigData.getOriginGetMyAnswerTotalUrl());//获取股民所有问答的统计信息地址
            }

            if (!TextUtils.isEmpty(this.qaConfigData.getOriginReturnUrl())){
                QAConfig.returnUrl.update(this.qaConfigData.getOriginReturnUrl());//高管全部回复URL
            }

            if (!TextUtils.isEmpty(this.qaConfigData.getOriginQaMessagePageUrl())){
                QAConfig.QAMessagePageUrl.update(this.qaConfigData.getOriginQaMessagePageUrl());//问答消息列表URL
            }

            if (!TextUtils.isEmpty(this.qaConfigData.getQriginQaListPageUrl())){
                QAConfig.QAListPageUrl.update(this.qaConfigData.getQriginQaListPageUrl());//问答列表URL
            }


            // The attach value is a bit mask tested one bit at a time with the values 1, 2, 4, 8
            // and 16.
            int attach = this.qaConfigData.getAttach();

            boolean isHighQuality = false;
            boolean isNeedVIP = false;
            boolean isProfessionalInvestor = false;
            boolean isUnknow = false;
            boolean isContainReward = false;

            int tmpAttach = attach & 1;
            if (tmpAttach > 0) {
                isHighQuality = true;
            }

            tmpAttach = attach & 2;

            if (tmpAttach > 0) {
                isNeedVIP = true;
            }

            tmpAttach = attach & 4;

            if (tmpAttach > 0) {
                isProfessionalInvestor = true;
            }

            tmpAttach = attach & 8;
            if (tmpAttach > 0) {
                isUnknow = true;
            }

            // Bit 16 marks that a question can carry a reward. For example, attach 18 (16 + 2)
            // gives 18 & 16 = 16, so the flag is true, while attach 15 gives 0.
            tmpAttach = attach & 16;
            if (tmpAttach > 0) {// 含16，问题可设置打赏
                isContainReward = true;
            }

            QAConfig.isContainReward.update(isContainReward);

        } else {
            // qaconfig为空表示禁用问答模块
            QAConfig.isQAOn.update(false);
        }
    }

    /**
     * 解析选股列表的返回数据
     */
    private static void parseSelectStockConfig(List<SelectStockConfigData> resultData, JSONArray array) {
        // Static and given the target list, so one parser serves both stock-picking lists. The
        // list is cleared only when the array exists, and JsonUtil results are added without a
        // null check.
        if (array != null) {
            resultData.clear();
            try {
                for (int i = 0; i < array.length(); i++) {
                    // getString turns an object element into its JSON text, which JsonUtil then
                    // maps onto SelectStockConfigData. A failure partway keeps the earlier
                    // entries.
                    resultData.add(JsonUtil.fromJson(array.getString(i),
                            SelectStockConfigData.class));
                }


            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 解析行情九宫格的配置项
     */
    private static void parseHqJggConfig(List<QuoteFunctionItem> resultData, JSONArray array) {
        // The same pattern as parseSelectStockConfig, applied to the quote function grid for each
        // market.
        if (array != null) {
            resultData.clear();
            try {
                for (int i = 0; i < array.length(); i++) {
                    resultData.add(JsonUtil.fromJson(array.getString(i),
                            QuoteFunctionItem.class));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
