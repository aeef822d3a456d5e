/*
 * Holds trade and quote server addresses, switches, tip texts, phone numbers and text colours for
 * HK and US trading, mostly as public static fields that keep their defaults until a config is
 * parsed. A lazily created singleton registers for locale changes and loads the last saved config
 * string on init. The overridden parse hooks fill the fields from sections of that JSON, and
 * parseOthersInfo builds a table mapping branch codes to server lists. setServerInfo then picks
 * the server set whose code prefixes the user ID, overwrites the addresses and rebuilds the
 * derived HK URLs. changeBackupServer switches the choice to the last server in that set.
 */
package com.elveza.home.config;

import android.text.TextUtils;

import com.elveza.config.FlutterConfig;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.intl.LocaleManager;
import com.elveza.intl.config.LocaleItemHelper;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 港股美股行情、交易服务器地址、交易参数获取管理类
 *
 * @ClassName: TradeHkUsaGlobalConfigManager
 */
public class TradeHkUsaGlobalConfigManager extends TradeGlobalConfigManager implements LocaleManager.LocaleChangeListener {

    public String ibEntrustAllowTips;     // 盈透隔夜成交的敲钟的Tips
    public String ibEntrustDisallowTips;   // 且盈透隔夜放弃的敲钟的Tips

    /**
     * Filled from "preTradeTips" and "postTradeTips"; null until parseTradeBaseInfo runs.
     */
    public String preTradeTips;
    public String postTradeTips;

    /**
     * Shared instance created by getInstance and reset to null by destroy.
     */
    private static TradeHkUsaGlobalConfigManager self = null;
    //--------------------------------------------------------------------------------------------------------
    // Trade Global Config
    // 国际交易 原生/H5 开关
    public static int INTERNATIONAL_NATIVEORH5 = 1;
    //交易登录 H5 地址
    public static String TRADE_LOGIN_URL_H5 = "https://trade.example";

    public static int QUOTE_SWITCH_HK = 1;    // 港股行情 服务器 开关(三方、自建)
    public static String QUOTE_SWITCH_HK_URL = "http://10.10.81.41:8088/api/hkmisc/appquote/";     // 港股行情 三方服务器
    public static String QUOTE_SWITCH_HK_URL_2 = "http://10.10.81.41:8088/api/hkmisc/appquote/";   // 港股行情 自建服务器
    public static int QUOTE_SWITCH_USA = 1;   // 美股行情 服务器 开关(三方、自建)

    // 港股、美股 (行情、交易) 共通服务器
    public static String TRADE_HK_MID_API = "http://10.10.81.87";      // 交易服务器 core
    public static String TR_HK_USA_WEB_ENTRY = "https://trade.example";         //港美股 交易 web入口
    public static String TR_HK = "http://10.10.81.131/";      // 港股 H5服务器
    public static String TR_USA = "http://10.10.81.131:8888/";     // 美股 H5服务器
    public String TRADE_HK_MESSAGE_INFO_URL = "http://203.0.113.10:7073";        // 港股 中心服务器地址
    /**
     * Relative paths with no scheme, the form that formatHkUrl prefixes with TR_HK.
     */
    public static String TR_HK_KHRJ = "/DebitV2/FundsDeposited?requestSessionLogin=0";
    public static String TR_HK_MY_AGREEMENT = "/More/Protocol?requestSessionLogin=0";
    public static String TR_HK_AGT_OPEN = "/HSGT/Open?requestSessionLogin=1";//轻量化交易 我要开户

    //证券公司联系电话
    public String TEL_NUM_HK = "";
    /**
     * Empty until parseTradeBaseInfo sets them from "telNum_hk" and "telNum_usa".
     */
    public String TEL_NUM_USA = "";

    // 港股专有url
    public String TR_HK_CJWT = TR_HK + "/LogIn/Questions";        // 常见问题
    /**
     * These initializers copy TR_HK when the instance is built and do not follow later changes, so
     * resetHKUrls must run after every change to TR_HK.
     */
    public String TR_HK_YJFK = TR_HK + "/More/FeedBack?type=5";        // 意见反馈
    public String TR_HK_WJMM = TR_HK + "/UnLock/ForgetPwd";        // 找回密码
    public String TR_HK_WJZHHM = TR_HK + "/UnLock/ForgetAccount";       // 找回账号
    public String TR_HK_SJRZZH = TR_HK + "/MarginAccount/Open";    //申请融资账户
    public String TR_HK_RZBD = TR_HK + "/Search/MarginTarget";  //融资标的

    //--------------------------------------------------------------------------------------------------------
    // Text Color Config
    public static String COLOR_BASE = "#333333";      // 基础字色
    /**
     * Overwritten by parseTextColorInfo, where a missing key yields an empty string.
     */
    public static String COLOR_DESC = "#999999";      // 描述字色
    public static String COLOR_IMPORTANT = "#ff4e03"; // 重要字色
    //--------------------------------------------------------------------------------------------------------


    //用户账号
    private String userId = "00";

    /**
     * Synchronized lazy creation; the listener is registered in the constructor before init parses
     * the saved config.
     */
    public static synchronized TradeHkUsaGlobalConfigManager getInstance() {
        if (self == null) {
            self = new TradeHkUsaGlobalConfigManager();
            self.init();
        }
        return self;
    }

    @Override
    protected void init() {
        String localConfig = getLastLocaleConfigStr();
        if (!TextUtils.isEmpty(localConfig)) {
            initData(localConfig, false);
        }
    }

    public TradeHkUsaGlobalConfigManager() {
        LocaleManager.getInstance().addListener(this);
    }

    @Override
    public void onLocaleChanged() {
        String localConfig = getLastLocaleConfigStr();
        // Only the stored config is updated here: no download request is sent and no event is
        // posted.
        saveAndUpdateCurrentConfig(localConfig);
    }

    @Override
    public void destroy() {
        LocaleManager.getInstance().removeListener(this);
        super.destroy();
        // Drops any pending messages with what 0 on the inherited handler before the singleton is
        // cleared.
        sendGetTradeConfigHandler.removeMessages(0);
        self = null;
    }

    private String getTradeConfigDefaultMainUrl() {
        return LocaleItemHelper.getLocaleString(TradeGlobalConfig.globalHkUsaConfig.getDefaultConfig());
    }

    private String getTradeConfigDefaultStandByUrl() {
        return LocaleItemHelper.getLocaleString(TradeGlobalConfig.globalHkUsaConfig.getDefaultConfigBackup());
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
    protected void parseTradeBaseInfo(JSONObject json) {
        // A null section changes nothing. The two keys guarded by has keep their defaults when
        // absent, but the others are always overwritten: a missing "quoteswitch_hk" sets
        // QUOTE_SWITCH_HK to 0 and a missing "trade_hk_url" sets TR_HK to "".
        if (json != null) {
            if (json.has("international_nativeorh5")) {
                INTERNATIONAL_NATIVEORH5 = json.optInt("international_nativeorh5");
            }
            if (json.has("trade_h5_loginurl")) {
                TRADE_LOGIN_URL_H5 = json.optString("trade_h5_loginurl");
            }
            QUOTE_SWITCH_HK = json.optInt("quoteswitch_hk");
            QUOTE_SWITCH_USA = json.optInt("quoteswitch_usa");
            QUOTE_SWITCH_HK_URL = json.optString("quoteswitchhkurl-1");
            QUOTE_SWITCH_HK_URL_2 = json.optString("quoteswitchhkurl-2");
            TR_HK = json.optString("trade_hk_url");
            TR_USA = json.optString("trade_usa_url");
            TRADE_HK_MID_API = json.optString("Trade_HK_Mid_Api");
            // Pushes the URL reported by HkTradeConfigManager into FlutterConfig; setServerInfo
            // repeats this after it changes TRADE_HK_MID_API.
            FlutterConfig.tradePrefixUrl.update(HkTradeConfigManager.getInstance().getTradeConfigURL());

            TEL_NUM_HK = json.optString("telNum_hk");
            TEL_NUM_USA = json.optString("telNum_usa");
            TRADE_HK_MESSAGE_INFO_URL = json.optString("trade_message_hkcenter_url");
            // Falls back to "1" when the key is absent.
            TradeGlobalConfig.UsaPostQuoteEarlyTermination.update(json.optString("postclose_early_hour", "1"));

            preTradeTips = json.optString("preTradeTips");
            postTradeTips = json.optString("postTradeTips");
            ibEntrustAllowTips = json.optString("moretrade_allowed");
            ibEntrustDisallowTips = json.optString("moretrade_disallowed");
            // TR_HK was replaced above, so the URLs derived from it are rebuilt.
            resetHKUrls();
        }
    }

    /**
     * Each URL is TR_HK plus a fixed path; both parseTradeBaseInfo and setServerInfo call this
     * after assigning TR_HK.
     */
    private void resetHKUrls() {
        TR_HK_CJWT = TR_HK + "/LogIn/Questions";        // 常见问题
        TR_HK_YJFK = TR_HK + "/More/FeedBack?type=5";        // 意见反馈
        TR_HK_WJMM = TR_HK + "/UnLock/ForgetPwd";        // 找回密码
        TR_HK_WJZHHM = TR_HK + "/UnLock/ForgetAccount";       // 找回账号
        TR_HK_SJRZZH = TR_HK + "/MarginAccount/Open";    //申请融资账户
        TR_HK_RZBD = TR_HK + "/Search/MarginTarget";  //融资标的
    }

    @Override
    protected void parseOthersInfo(JSONObject json) {
        // The mapping is parsed first so setServerInfo has a list to choose from; with the default
        // ID "00", a point is chosen only if one of its codes is a prefix of "00", otherwise the
        // first point is used.
        parseServerMapping(json);
        setServerInfo(userId);
    }

    @Override
    protected void parseTextColorInfo(JSONObject json) {
        if (json != null) {
            COLOR_BASE = json.optString("color_base");
            COLOR_DESC = json.optString("color_desc");
            COLOR_IMPORTANT = json.optString("color_import");
        }
    }

    @Override
    protected String getLocalDefaultConfigFilePath() {
        return String.format("default_trade_global_hk_usa_config_android_7_0_%s.txt", LocaleManager.currentLocaleCode());
    }

    @Override
    public boolean isTestUrlEnable() {
        return !LocaleItemHelper.getLocaleString(TradeGlobalConfig.globalHkUsaConfig.get()).equals(getTradeConfigDefaultMainUrl());
    }

    @Override
    public String getTestUrlValue() {
        return LocaleItemHelper.getLocaleString(TradeGlobalConfig.globalHkUsaConfig.get());
    }

    public boolean isInternationalNativeTrade() {
        // Only exactly 1 selects native trading; any other value selects H5.
        return INTERNATIONAL_NATIVEORH5 == 1;
    }

    public String formatHkUrl(String url) {
        // Strings with no http or https scheme get TR_HK prepended, so
        // "/More/Protocol?requestSessionLogin=0" becomes TR_HK followed by that path; absolute
        // URLs pass through unchanged.
        if (TextUtils.isEmpty(url) || (!url.startsWith("http://") && !(url.startsWith("https://")))) {
            url = TR_HK + url;
        }
        return url;
    }

    @Override
    protected void sendRequest() {
        AppConfigDownloadManager.getInstance().getTradeHkUsaGlobalConfig(this);
    }

    private void parseServerMapping(JSONObject json) {
        try {
            // getJSONArray throws when the key is missing, and the throw happens before clear, so
            // the previous server table is kept.
            JSONArray array = json.getJSONArray("yybdm_server_mapping");
            mTradePointList.clear();
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    // Each entry becomes one TradePoint whose mYybdm holds comma-separated branch
                    // codes.
                    JSONObject mappingJson = array.optJSONObject(i);
                    TradeGlobalConfigManager.TradePoint mappingItem = new TradeGlobalConfigManager.TradePoint();
                    mappingItem.mYybdm = mappingJson.optString("Yybdm");
                    ArrayList<HashMap<String, String>> serverList = new ArrayList<>();
                    JSONArray serverJsonArray = mappingJson.optJSONArray("ServerList");
                    // 服务器键名以 1 起始编号
                    for (int j = 0; j < serverJsonArray.length(); j++) {
                        // For the second server object (j = 1) the keys read are
                        // "tradeLoginHttpService2", "tradeCoreHttpService2" and so on, and they
                        // are stored under the same names.
                        JSONObject serverJson = serverJsonArray.getJSONObject(j);
                        HashMap<String, String> server = new HashMap<>();
                        server.put("tradeLoginHttpService" + (j + 1), serverJson.optString("tradeLoginHttpService" + (j + 1)));
                        server.put("tradeCoreHttpService" + (j + 1), serverJson.optString("tradeCoreHttpService" + (j + 1)));
                        server.put("tradeH5Service" + (j + 1), serverJson.optString("tradeH5Service" + (j + 1)));
                        server.put("tradeMessageService" + (j + 1), serverJson.optString("tradeMessageService" + (j + 1)));
                        serverList.add(server);
                    }
                    mappingItem.mServerList.addAll(serverList);
                    mTradePointList.add(mappingItem);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Set only by changeBackupServer; nothing here sets it back to false, so every later
     * setServerInfo call picks the last server.
     */
    private boolean useBackup;

    public void changeBackupServer() {
        useBackup = true;
        setServerInfo(userId);
    }

    public void setServerInfo(String userId) {
        try {
            // An empty ID returns before storing, so the previous ID and server choice remain.
            if (TextUtils.isEmpty(userId)) {
                return;
            }

            this.userId = userId;
            if (mTradePointList == null || mTradePointList.size() <= 0) {
                return;
            }

            // The first point is the fallback. break leaves only the inner loop, so the last
            // matching point wins: with points "00,01" and "0", the ID "0012" matches both and the
            // second point is chosen.
            TradeGlobalConfigManager.TradePoint currentServer = mTradePointList.get(0);
            for (TradeGlobalConfigManager.TradePoint serverTemp : mTradePointList) {
                String[] yybdms = serverTemp.mYybdm.split(",");
                for (String yybdm : yybdms) {
                    if (userId.startsWith(yybdm)) {
                        currentServer = serverTemp;
                        break;
                    }
                }
            }
            if (currentServer == null || currentServer.mServerList == null) return;

            // 使用备用服务器时取列表中最后一个
            int index = useBackup ? currentServer.mServerList.size() - 1 : 0;
            // The key suffix is index + 1, matching the numbering used when the maps were stored;
            // with three servers and useBackup, index 2 reads "tradeCoreHttpService3".
            HashMap<String, String> serverTemp = currentServer.mServerList.get(index);
            TRADE_HK_MID_API = serverTemp.get("tradeCoreHttpService" + (index + 1));
            FlutterConfig.tradePrefixUrl.update(HkTradeConfigManager.getInstance().getTradeConfigURL());
            TR_HK = serverTemp.get("tradeH5Service" + (index + 1));
            // US H5 traffic uses the same H5 service as HK.
            TR_USA = serverTemp.get("tradeH5Service" + (index + 1));
            TRADE_HK_MESSAGE_INFO_URL = serverTemp.get("tradeMessageService" + (index + 1));
            resetHKUrls();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConfigDownloadComplete(boolean success) {
    }

}
