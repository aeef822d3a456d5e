/*
 * Holds the trade module's global configuration, mostly in static fields: URLs, switches, text
 * colors, hybrid-app mappings, per-branch server lists and account-opening settings, all parsed
 * from a downloaded JSON document. getInstance creates the singleton and calls init.
 * looperSendRequest starts a main-looper Handler that asks AppConfigDownloadManager for the config
 * at once and then every minute, until destroy removes the pending message and drops the instance.
 * initData parses the base info before the other sections, because parseOthersInfo builds several
 * URLs from TRADE_BETTER_URL and TRADE_BASE_RES_URL. When a download completes, the middle-ad
 * config is requested, and a refresh callback fires on success.
 */
package com.elveza.home.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.elveza.android.lib.modules.ModuleRouter;
import com.elveza.android.util.log.Logger;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.plus.popup.PlusComponentFactory;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Most fields are static and so outlive any instance; the TR_ and login fields are per instance.
 * After destroy, the next getInstance builds an object whose instance fields start from their
 * defaults again, while the static fields keep the last parsed values.
 */
public class TradeGlobalConfigManager extends TradeBaseConfigManager {
    private static TradeGlobalConfigManager instance;
    public static int QUOTE_SWITCH = 1;// 报价开关（默认开着）
    public static String QUOTE_SWITCH_URL = "";// 获取地址接口（报价开关） WAP
    public static String QUOTE_SWITCH_URL_2 = "";// 获取地址接口（报价开关） APP
    /**
     * Also serves as the prefix that parseOthersInfo puts before TRADE_LOGIN_AD_URL, TR_CJWT and
     * TR_YJSL, so it must be parsed before them.
     */
    public static String TRADE_BETTER_URL = "https://trade-service.example";//交易更优服务，特殊业务申请接口
    public static String TRADE_BILL_DETAIL_URL = "/BusinessHall/AssetBill_APP";//账单详情
    /**
     * No parse method here assigns this; formatUrl puts it before every relative path it receives.
     */
    public static String TRADE_BASE_URL = "http://203.0.113.10:7004";// 交易服务器地址
    /**
     * Overwritten from trade_base_resource, then used as the prefix of both logo icon URLs.
     */
    public static String TRADE_BASE_RES_URL = "http://203.0.113.10:7010";// 交易资源服务器地址
    public static String TRADE_QRQM_AD_ASSERT_URL = "";
    public static String TRADE_QRQM_ASSET_URL = "";
    public static String TRADE_QRQM_AD_URL = "";
    /**
     * Fallback when nativeorh5 is missing; with value 1, isNativeTrade returns true for every
     * account.
     */
    public static final int DEFAULT_ENABLE_URL_TRADE_ADDRESS = 1;
    /**
     * The message that handleMessage re-posts, so removeMessages with it stops the repeating
     * message.
     */
    protected final int MSG_GETCONFIG = 0; // 重新获取配置消息
    /**
     * Read only by isNativeTrade: 1 means native, 2 lets NATIVE_PERCENT decide, and any other
     * value means not native.
     */
    public static int ENABLE_URL_TRADE_ADDRESS = 1; // 启用动态的交易URL
    public static int INTERNATIONAL_NATIVEORH5 = 1;
    public static int KAIHU_IDENT_SWITCH = 1;
    public static String NATIVE_PERCENT = "";// 动态的交易URL的启用比例：大小(10,30)
    /**
     * Each element holds exactly the keys "remote" and "local". The list is cleared and refilled
     * in place on each parse of EMHybirdConfig, so the reference handed out by getFilterData sees
     * the new entries.
     */
    public static List<Map<String, String>> HYBIRD_MAP = new ArrayList<Map<String, String>>();
    public static String HYBIRD_ENABLE = "";// 混合APP开关
    public static String HYBIRD_URL = "";// 混合APP的URL
    public static String HYBIRD_BASE = "";// 混合APP的资源目录
    public static String HYBIRD_UPDATE = "";
    /**
     * These defaults last only until trade_text_color arrives; after that, a missing key sets the
     * color to "".
     */
    public static String COLOR_BASE = "#333333";// 正文颜色
    public static String COLOR_DESC = "#999999";// 文本描述颜色
    public static String COLOR_IMPORTANT = "#ff4e03";// 重要提示颜色
    // 消息中心
    public static String MSG_CENTER_PAST_DEAL = "";// 历史成交
    public static String MSG_CENTER_DAY_TRANSFER = "";// 当日转账明细
    public static String MSG_CENTER_PAST_TRANSFER = "";// 历史转账明细
    public static String MSG_CENTER_PWD_RESET = "";// 密码重置
    public static String MSG_CENTER_IPO_BUY = "";// 申购新股
    public static String MSG_CENTER_IPO_SUCCESS = "";// 中签信息
    public static String MSG_CENTER_IPO_CODE = "";// 查询中签
    public static String MSG_CENTER_IPO_RECORD = "";// 打新记录
    public static String MSG_CENTER_POINT = "";
    public static String MSG_CENTER_CFD = "";// 场外个股期权到期
    public static String MSG_CENTER_HYZQ = "";// 合约展期
    public static String MSG_CENTER_RZLJHY = "";// 融资
    public static String MSG_CENTER_RQLJHY = "";// 融券
    public static String MSG_CENTER_DBBL = "";// 待办办理
    public static String MSG_CENTER_SFGQ = "";// 身份信息更新
    public static String MSG_CENTER_TTB_CXYY = "/SchroederFund/FundRevoke_App";//申请撤销（指定日期）
    public static String MSG_CENTER_HS_XZTS = "/Bond/Index_App";//可转债申购
    public static String MSG_CENTER_HS_XZZQ = "/Bond/BallotRecord_App";//可转债申购查询
    public static String MSG_CENTER_XGYY_YYSG = "/IPO/SubscribeRecord_App";//预约申购查询

    //融资融券 相关地址
    public static String MSG_CENTER_LRZQ_LJHY = "/MarginAssets/Index_App";// 融资融券相关地址
    public static String MSG_CENTER_LRZQ_HYZQ = "/MarginAssets/ContractRenewal_App";// 融资融券 合约展期

    public static String MSG_CENTER_LRCJ_DBMR = "/MarginTrade/MarginBuy_App";// 融资融券 担保买入
    public static String MSG_CENTER_LRCJ_DBMC = "/MarginTrade/MarginSale_App";// 融资融券 担保卖出
    public static String MSG_CENTER_LRCJ_RZMR = "/MarginTrade/RongBuy_App";// 融资 融资买入
    public static String MSG_CENTER_LRCJ_RQMC = "/MarginTrade/RongSale_App";// 融资 融券卖出
    public static String MSG_CENTER_LRCJ_DRWT = "/MarginSearch/Orders_App";// 融资 当日委托
    public static String MSG_CENTER_LRCJ_LSWT = "/MarginSearch/hisOrders_App";// 融资 历史委托
    public static String MSG_CENTER_LRCJ_DRCJ = "/MarginSearch/Deal_App";// 融资 当日成交
    public static String MSG_CENTER_LRCJ_LSCJ = "/MarginSearch/hisDeal_App";// 融资 历史成交

    public static String MSG_CENTER_LRCJ_MQHK_SELL = "/MarginTrade/SellStockRepayment_App";// 融资融券-卖券还款

    public static String MSG_CENTER_LRCJ_MQHK_BUY = "/MarginTrade/BuyStockForStock_App";// 融资融券-买券还券

    /**
     * These login URLs are set in parseOthersInfo, most of them through formatUrl.
     */
    public String TR_CZJYMM = ""; // 重置密码
    public String TR_ZHZJZH = ""; // 账户资金账号
    public String TR_CZTXMM = ""; // 重置通讯密码
    public String TR_QTDLWT = ""; // 其他登录委托
    public static String TRADE_HKUSA_QRQM_AD_DEFAULT_URL = "https://promo.example/pub/apptg_ggkh_act_syjyq_01_01_01_1";//国际化跨境宣传页地址///交易区启明组件弹窗
    public String TR_CJWT = ""; // 成交委托
    public String TR_YJSL = ""; // 意见建议
    public String TR_VCODE = ""; // 验证码
    public String TRADE_LOGIN_AD_URL = "";
    public String TRADE_ONLINE_SERVICE = ""; // 在线客服
    /**
     * Becomes true only when the config value is exactly "1"; any other value, including a missing
     * key, gives false.
     */
    public boolean SHOWTRADE_WEBRUKOU = false; // 是否显示WEB入口；
    public boolean SHOWTRADE_TDXRUKOU = false; // 是否显示TDX入口；
    public String TR_WEB_RUKOU = ""; // 登录页面中的WEB入口；
    public String TR_TDX_RUKOU = ""; // 登录页面中的TDX入口；
    /**
     * Stored as the raw string from showthirdtrade; no check is made that it is "0" or "1".
     */
    public String SHOW_THIRD_TRADE_NOTICE_FLAG = "0"; // 三方交易弹框通知，默认是关闭；
    public String STATIC_CONTENT = ""; // 静态资源控制变量；
    public String TRADE_FINANCE_SERVER_URL = "";
    public String TRADE_MESSAGE_INFO_URL = "http://203.0.113.20:7073";//交易消息通知新服务器地址
    public String GET_NOTICE_DATA_URL = "http://10.10.81.160:8002/api/NoticeApi/GetLayerNoticeList";//获取交易PC投顾页弹框广告信息接口
    public String POST_NOTICE_DATA_URL = "http://10.10.81.160:8002/api/NoticeApi/SaveLayerNoticeClick";//保存交易PC投顾页弹框广告点击记录
    public String TRADE_AD_URL = "http://203.0.113.20:7073";//交易登录页广告
    public String TRADE_MIDDLE_AD_URL = "http://10.10.81.172:1234/crmApi/ActivityAd/GetADInfo";//卡片页中间广告url
    public String TEL_NUM = "";//供电话使用的一串数字
    public String ANNOUNCEMENT_URL = "";// 交易公告链接

    /**
     * Delay in milliseconds between one handler run and the next request.
     */
    private final int tradeconfig_update_time = 60000; // 配置更新间隔
    /**
     * isQuickLoginStatusOpen treats only "1" as open.
     */
    public static String TRADE_QUICK_LOGIN_STATUS = "0";

    /*************************************************AStock Account 开户配置信息*******************************************************/

    /**
     * 开户服务基地址
     */
    public String BASE_URL_KAIHU = "http://10.10.81.158:8005/";

    /**
     * Overwritten whenever AStock_Account_Info is present, even with "" if AnychatIp is missing.
     */
    public String KAIHU_ANYCHAT_IP = "10.10.81.44";

    /**
     * Replaced only when AnychatPort is a non-empty string, so a missing port keeps 8906.
     */
    public int KAIHU_ANYCHAT_PORT = 8906;

    /*************************************************AStock Account 开户配置信息*******************************************************/

    /***************************************************Elribex Account 开户配置信息********************************************************/
    private ElribexInfo mElribexInfo;
    /**
     * Built as TRADE_BASE_RES_URL plus a path, and stays null until a tradelogin section has been
     * parsed.
     */
    public String mLogoIndexIcon;
    public String mLogoInfoIcon;

    /**
     * Filled by Gson from Elribex_Account_Info; each field is bound by its SerializedName key.
     * Serializable so it can be passed as a whole.
     */
    public static class ElribexInfo implements Serializable {
        /**
         * Keys absent from the JSON leave the field at its Java default: null for strings, 0 for
         * numbers.
         */
        @SerializedName("Account_Api_Url")
        public String mAccountApiUrl;
        //主要地址
        @SerializedName("lkaddr")
        public String mLkAddr;
        //主要端口
        @SerializedName("lkport")
        public String mLkPort;
        //主要地址协议
        @SerializedName("lkprotocol")
        public String mLkProtocol;
        //辅助地址
        @SerializedName("lkturnaddr")
        public String mLkTurnAddr;
        //辅助端口
        @SerializedName("lkturnport")
        public String mLkTurnPort;
        //加密秘钥
        @SerializedName("lkturnkey")
        public String mLkTurnkey;

        /**
         * A value Gson cannot read as an int makes fromJson throw; initData catches it, and
         * mElribexInfo keeps its previous object.
         */
        @SerializedName("video_min_time")
        public int video_min_time;
        @SerializedName("video_max_time")
        public int video_max_time;
        /**
         * 过远人脸占比
         */
        @SerializedName("tooFarFaceRatio")
        public float tooFarFaceRatio;
        /**
         * 过近人脸占比
         */
        @SerializedName("tooCloseFaceRatio")
        public float tooCloseFaceRatio;
        /**
         * 光线过弱 平均值
         */
        @SerializedName("lklowerlimit")
        public String lklowerlimit;
        /**
         * 光线过强 平均值
         */
        @SerializedName("brightnessValue")
        public float brightnessValue;
        /**
         * 模糊值
         */
        @SerializedName("photoBlurValue")
        public float photoBlurValue;
        /**
         * 音量过低
         */
        @SerializedName("volumeLowerLevel")
        public float volumeLowerLevel;

        @SerializedName("volumeAdviceLevel")
        public float volumeAdviceLevel;

    }

    /***************************************************Elribex Account 开户配置信息********************************************************/


    public static class TradePoint {
        /**
         * Filled from the entry's "Yybdm" key; "" if absent.
         */
        public String mYybdm;
        /**
         * One map for each ServerList element, with keys numbered by that element's position.
         */
        public ArrayList<HashMap<String, String>> mServerList;

        /**
         * The list is created here so that parseAuthMapping can addAll into it without a null
         * check.
         */
        public TradePoint() {
            mServerList = new ArrayList<>();

        }
    }

    /**
     * Rebuilt by parseAuthMapping; if yybdm_server_mapping is missing, the old contents stay.
     */
    public ArrayList<TradePoint> mTradePointList = new ArrayList<>();

    /**
     * Package-private, so code outside this package obtains the object through getInstance, which
     * also calls init.
     */
    TradeGlobalConfigManager() {
    }

    /**
     * Null until Elribex_Account_Info has been parsed; each parse replaces the whole object rather
     * than updating its fields.
     */
    public ElribexInfo getmElribexInfo() {
        return mElribexInfo;
    }

    /**
     * Bound to the main looper, so every request and every rescheduling happens on the main
     * thread.
     */
    protected Handler sendGetTradeConfigHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            sendRequest();
            // The message is re-posted as MSG_GETCONFIG, so removeMessages(MSG_GETCONFIG) in
            // looperSendRequest and destroy also cancels this pending repeat.
            // Each run requests once and schedules the next run 60000 ms (one minute) later.
            sendEmptyMessageDelayed(MSG_GETCONFIG, tradeconfig_update_time);
        }
    };

    /**
     * Passes this manager to the download manager, which fetches the trade global config for it.
     */
    protected void sendRequest() {
        AppConfigDownloadManager.getInstance().getTradeGlobalConfig(this);
    }

    /**
     * Synchronized, so concurrent first calls create and init only one instance; init finishes
     * before any caller receives the instance.
     */
    public static synchronized TradeGlobalConfigManager getInstance() {
        if (null == instance) {
            instance = new TradeGlobalConfigManager();
            instance.init();
        }
        return instance;
    }

    /**
     * Removing the pending message first means repeated calls restart the cycle instead of running
     * extra loops side by side. The request runs at once, and the next one 60000 ms later.
     */
    public void looperSendRequest() {
        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);
        sendGetTradeConfigHandler.sendEmptyMessage(MSG_GETCONFIG);

    }

    /**
     * Returns the default main URL, which is read once from TradeGlobalConfig when the class is
     * initialized.
     */
    @Override
    protected String getConfigMainUrl() {
        return TRADECONFIG_DEFAULT_MAIN_URL;
    }
    private static final String TRADECONFIG_DEFAULT_MAIN_URL = TradeGlobalConfig.globalConfig.getDefaultConfig();

    @Override
    protected String getConfigStandbyUrl() {
        return TRADECONFIG_DEFAULT_STANDBY_URL;
    }

    /**
     * Name of the bundled default config file.
     */
    @Override
    protected String getLocalDefaultConfigFilePath() {
        return "default_trade_global_config_android_6_4_new.txt";
    }
    private static final String TRADECONFIG_DEFAULT_STANDBY_URL = TradeGlobalConfig.globalConfig.getDefaultConfigBackup();

    /**
     * Calls super first, then cancels the repeating request so no further cycle runs. Clearing
     * instance makes the next getInstance build and init a new manager.
     */
    @Override
    public void destroy() {
        super.destroy();
        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);
        instance = null;
    }

    /**
     * Any exception stops parsing at that point: sections parsed earlier stay applied and later
     * ones are skipped. If the content is not a JSON object at all, nothing changes.
     */
    @Override
    protected void initData(String content, boolean isUserDefault) {
        try {
            JSONObject json = new JSONObject(content);
            JSONObject baseInfo = json.optJSONObject("trade_base_info");// 基础网络配置
            parseTradeBaseInfo(baseInfo);
            JSONObject colorInfo = json.optJSONObject("trade_text_color");
            parseTextColorInfo(colorInfo);
            // Receives the whole root object, not a sub-object. It must run after
            // parseTradeBaseInfo because it reads TRADE_BETTER_URL and TRADE_BASE_RES_URL.
            parseOthersInfo(json);
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Copies trade_base_info keys into static and instance fields, and partway through hands the
     * same object to the plus component's JSON callback.
     */
    protected void parseTradeBaseInfo(JSONObject json) {
        // A missing key still overwrites the field: optString gives "" and optInt gives 0 (but
        // nativeorh5 falls back to DEFAULT_ENABLE_URL_TRADE_ADDRESS). For example, QUOTE_SWITCH
        // drops from its default 1 to 0. When the whole trade_base_info object is absent, all
        // these fields keep their previous values.
        if (null != json) {
            // 原生或H5交易开关
            ENABLE_URL_TRADE_ADDRESS = json.optInt("nativeorh5", DEFAULT_ENABLE_URL_TRADE_ADDRESS);
            // 动态的交易URL的启用比例：大小(10,30)
            NATIVE_PERCENT = json.optString("nativepercent");
            // 交易更优服务地址
            TRADE_BETTER_URL = json.optString("trade_base");
            // 交易更优服务资源地址
            TRADE_BASE_RES_URL = json.optString("trade_base_resource");
            // 报价开关
            QUOTE_SWITCH = json.optInt("quoteswitch");
            // 开户身份识别开关
            KAIHU_IDENT_SWITCH = json.optInt("kaihu_ident_switch");
            // 获取地址接口（报价开关）
            QUOTE_SWITCH_URL = json.optString("quoteswitchurl-1");
            // 获取地址接口（报价开关）
            QUOTE_SWITCH_URL_2 = json.optString("quoteswitchurl-2");
            // 交易登录页广告地址
            TRADE_AD_URL = json.optString("trade_ad_url");
            // 交易卡片页中间广告地址
            TRADE_MIDDLE_AD_URL = json.optString("trade_middle_ad_url");
            // 交易公告
            ANNOUNCEMENT_URL = json.optString("announcement_url");
            TEL_NUM = json.optString("telNum");
            // 消息展示
            TRADE_MESSAGE_INFO_URL = json.optString("trade_message_center_url");
            // Runs after the URL fields above are set but before the message-center and notice
            // fields below. An exception thrown here skips all remaining parsing through
            // initData's catch.
            ModuleRouter.getService(PlusComponentFactory.class).getJsonCallback().onConfigParsed(json);

            // 消息中心
            MSG_CENTER_PAST_DEAL = json.optString("msgcenter_pastdeal");
            MSG_CENTER_DAY_TRANSFER = json.optString("msgcenter_daytransfer");
            MSG_CENTER_PAST_TRANSFER = json.optString("msgcenter_pasttransfer");
            MSG_CENTER_PWD_RESET = json.optString("mescenter_pwdreset");
            MSG_CENTER_IPO_BUY = json.optString("megcenter_IPObuy");
            MSG_CENTER_IPO_SUCCESS = json.optString("msgcenter_IPOsuccess");
            MSG_CENTER_IPO_CODE = json.optString("msgcenter_IPOcode");
            MSG_CENTER_IPO_RECORD = json.optString("msgcenter_IPOrecord");
            MSG_CENTER_POINT = json.optString("msgcenter_point");
            MSG_CENTER_CFD = json.optString("msgcenter_cfdRepayment");
            MSG_CENTER_HYZQ = json.optString("msgcenter_i2hyzq");
            MSG_CENTER_RZLJHY = json.optString("msgcenter_i2rzhymx");
            MSG_CENTER_RQLJHY = json.optString("msgcenter_i2rqhymx");
            MSG_CENTER_DBBL = json.optString("msgcenter_i2main");
            MSG_CENTER_SFGQ = json.optString("msgcenter_idcardupdate");

            //投顾页弹框广告
            GET_NOTICE_DATA_URL = json.optString("GET_NOTICE_DATA_URL");
            POST_NOTICE_DATA_URL = json.optString("POST_NOTICE_DATA_URL");
            //交易启明区资产
            TRADE_QRQM_ASSET_URL = json.optString("TRADE_QRQM_ASSET_URL");
            //交易启明区广告区
            TRADE_QRQM_AD_URL = json.optString("TRADE_QRQM_AD_URL");
            //交易启明区资产分析URL
            TRADE_QRQM_AD_ASSERT_URL = json.optString("TRADE_QRQM_ASSET_ANALYSIS_URL");
            //是否开启快捷密码登录
            TRADE_QUICK_LOGIN_STATUS = json.optString("QUICK_LOGIN_STATUS");

        }
    }

    /**
     * A missing key sets that color to "", not back to its default; if the section is absent, all
     * three colors stay as they were.
     */
    protected void parseTextColorInfo(JSONObject json) {
        if (null != json) {
            COLOR_BASE = json.optString("color_base");
            COLOR_DESC = json.optString("color_desc");
            COLOR_IMPORTANT = json.optString("color_import");
        }
    }

    /**
     * Each sub-section is optional and independent; one that is absent leaves its fields as they
     * were.
     */
    protected void parseOthersInfo(JSONObject json) {
        if (null != json) {
            // 交易登录页数据
            JSONObject loginJson = json.optJSONObject("tradelogin");
            if (null != loginJson) {
                // formatUrl keeps an absolute http or https URL and puts TRADE_BASE_URL before
                // anything else. For example, "/Login/VCode" becomes TRADE_BASE_URL +
                // "/Login/VCode", and a missing key yields TRADE_BASE_URL alone.
                TR_VCODE = formatUrl(loginJson.optString("vcode_url"));
                // Joined directly rather than through formatUrl, so this value must be a path
                // relative to TRADE_BETTER_URL.
                TRADE_LOGIN_AD_URL = TRADE_BETTER_URL + loginJson.optString("trade_login_ad_url");
                // 在线客服
                TRADE_ONLINE_SERVICE = formatUrl(loginJson.optString("chat_on_line"));
                TR_CZJYMM = formatUrl(loginJson.optString("trade_czjymm"));
                TR_ZHZJZH = formatUrl(loginJson.optString("trade_zhzjzh"));
                TR_CZTXMM = formatUrl(loginJson.optString("trade_cztxmm"));
                TR_QTDLWT = formatUrl(loginJson.optString("trade_qtdlwt"));
                TR_CJWT = TRADE_BETTER_URL + loginJson.optString("cjwt_url");
                TR_YJSL = TRADE_BETTER_URL + loginJson.optString("yjsl_url");
                // 是否显示web入口：
                SHOWTRADE_WEBRUKOU = "1".equals(loginJson.optString("showtrade_webrukou"));
                // 是否显示tdx入口：
                SHOWTRADE_TDXRUKOU = "1".equals(loginJson.optString("showtrade_tdxrukou"));
                // 登录页面的入口；
                TR_WEB_RUKOU = formatUrl(loginJson.optString("trade_webrukou"));
                TR_TDX_RUKOU = formatUrl(loginJson.optString("trade_tdxrukou"));
                //三方交易是否开启；
                SHOW_THIRD_TRADE_NOTICE_FLAG = loginJson.optString("showthirdtrade");
                //静态资源控制；
                STATIC_CONTENT = loginJson.optString("staticcontent");
                //Logo图标地址
                mLogoIndexIcon = TRADE_BASE_RES_URL + loginJson.optString("logo_index_icon");
                mLogoInfoIcon = TRADE_BASE_RES_URL + loginJson.optString("logo_info_icon");
            }

            //混合APP
            JSONObject hybirdJson = json.optJSONObject("EMHybirdConfig");
            if (null != hybirdJson) {
                HYBIRD_ENABLE = hybirdJson.optString("enable");
                HYBIRD_URL = hybirdJson.optString("trade_hybird_url");
                HYBIRD_BASE = hybirdJson.optString("trade_hybird_resource");
                HYBIRD_UPDATE = hybirdJson.optString("update_url");

                // Cleared in place rather than replaced, so a list already returned by
                // getFilterData sees the new entries.
                if (null != HYBIRD_MAP) {
                    HYBIRD_MAP.clear();
                } else {
                    HYBIRD_MAP = new ArrayList<Map<String, String>>();
                }
                Map<String, String> map = null;
                // Reads pairs numbered 1 to 9 and stops at the first number where both remote and
                // local are empty. For example, if pairs 1 and 2 exist and 3 does not, two maps
                // are added and pair 4 is never read. A pair with only one side set is still
                // added.
                for (int i = 1; i < 10; i++) {
                    map = new HashMap<String, String>();
                    String remote = hybirdJson.optString("server-mapping-remote" + i, "");
                    String local = hybirdJson.optString("server-mapping-local" + i, "");
                    if (TextUtils.isEmpty(remote) && TextUtils.isEmpty(local)) {
                        break;
                    } else {
                        map.put("remote", remote);
                        map.put("local", local);
                        HYBIRD_MAP.add(map);
                    }
                }
            }
            // Catches its own JSONException, so a missing server mapping does not stop the AStock
            // and Elribex sections below.
            parseAuthMapping(json);
            //AStock开户服务配置
            JSONObject astockAStockJson = json.optJSONObject("AStock_Account_Info");
            if (null != astockAStockJson) {
                // Both values are overwritten even when the key is missing, giving "".
                BASE_URL_KAIHU = astockAStockJson.optString("Account_Api_Url");
                KAIHU_ANYCHAT_IP = astockAStockJson.optString("AnychatIp");
                if (!TextUtils.isEmpty(astockAStockJson.optString("AnychatPort"))) {
                    // A non-numeric port throws NumberFormatException. initData catches it, and
                    // the Elribex section below is then skipped. An empty value keeps the current
                    // port.
                    KAIHU_ANYCHAT_PORT = Integer.parseInt(astockAStockJson.optString("AnychatPort"));
                }
            }
            //Langke开户服务配置
            JSONObject astockJson = json.optJSONObject("Elribex_Account_Info");
            if (null != astockJson) {
                // Gson builds a fresh ElribexInfo from the section's JSON text.
                mElribexInfo = new Gson().fromJson(astockJson.toString(), ElribexInfo.class);
            }
        }
    }

    /**
     * Builds one TradePoint per array entry. Each map key carries the element's position plus one:
     * the second ServerList element is stored under "tradeserver-2", "h5server-2" and
     * "hybirdserver-2", read from the keys of the same name. An entry without ServerList throws
     * NullPointerException, which only initData catches, skipping the rest of parseOthersInfo.
     */
    private void parseAuthMapping(JSONObject json) {
        try {
            // getJSONArray throws when the key is missing or is not an array, so the clear below
            // is skipped and the previous list survives.
            JSONArray serverMapping = json.getJSONArray("yybdm_server_mapping");
            mTradePointList.clear();
            if (null != serverMapping) {
                for (int i = 0; i < serverMapping.length(); i++) {
                    JSONObject serverObject = serverMapping.optJSONObject(i);
                    TradePoint tradePoint = new TradePoint();
                    tradePoint.mYybdm = serverObject.optString("Yybdm");
                    ArrayList<HashMap<String, String>> tempList = new ArrayList<>();
                    JSONArray serverList = serverObject.optJSONArray("ServerList");
                    for (int j = 0; j < serverList.length(); j++) {
                        JSONObject obj = serverList.getJSONObject(j);
                        HashMap<String, String> hashMap = new HashMap<>();
                        hashMap.put("tradeserver-" + (j + 1), obj.optString("tradeserver-" + (j + 1)));
                        hashMap.put("h5server-" + (j + 1), obj.optString("h5server-" + (j + 1)));
                        hashMap.put("hybirdserver-" + (j + 1), obj.optString("hybirdserver-" + (j + 1)));
                        tempList.add(hashMap);
                    }
                    tradePoint.mServerList.addAll(tempList);
                    mTradePointList.add(tradePoint);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    public String formatUrl(String url) {
        if (!TextUtils.isEmpty(url) && (url.startsWith("http://") || url.startsWith("https://"))) {
            return url;
        }
        return TRADE_BASE_URL + url;
    }

    public boolean isNativeTrade(String custom) {
        // 1 always means native and 2 means the prefix range decides. Every other value returns
        // false; a missing "nativeorh5" falls back to DEFAULT_ENABLE_URL_TRADE_ADDRESS.
        if (ENABLE_URL_TRADE_ADDRESS == 1) {
            return true;
        }

        if (ENABLE_URL_TRADE_ADDRESS == 2) {
            // Worked example with NATIVE_PERCENT "10,30": custom "25..." gives sub2 "25", which is
            // at least "10" and at most "30", so the result is true. Custom "3A..." gives "3a",
            // which sorts after "30", so the result is false. The bounds are not trimmed or
            // lowercased.
            if (!TextUtils.isEmpty(custom) && !TextUtils.isEmpty(NATIVE_PERCENT)) {
                String[] temp = NATIVE_PERCENT.split(",");
                if (temp.length != 2) {
                    return false;
                }
                if (custom.length() < 2) {
                    return false;
                }
                String sub2 = custom.substring(0, 2).toLowerCase();
                Logger.log(TAG, "isNativeTrade,sub2=" + sub2 + ",temp[0]=" + temp[0] + ",temp[1]=" + temp[1]);
                if (sub2.compareTo(temp[0]) >= 0 && sub2.compareTo(temp[1]) <= 0) {
                    return true;
                }
            }
        }

        return false;

    }

    /**
     * True when the configured URL differs from the default main URL captured at class
     * initialization.
     */
    @Override
    public boolean isTestUrlEnable() {
        return !TradeGlobalConfig.globalConfig.get().equals(TRADECONFIG_DEFAULT_MAIN_URL);
    }

    /**
     * Returns the currently configured URL, whether or not it is a test URL.
     */
    @Override
    public String getTestUrlValue() {
        return TradeGlobalConfig.globalConfig.get();
    }

    /**
     * Returns the shared live list, not a copy.
     */
    public static List<Map<String, String>> getFilterData() {
        return HYBIRD_MAP;
    }

    /**
     * The middle-ad request is sent on both success and failure; only a successful download
     * triggers the refresh callback.
     */
    @Override
    public void onConfigDownloadComplete(boolean success) {
        TradeMiddleAdConfigManager.getInstance().sendRequest();
        if (success) {
            ModuleRouter.getService(PlusComponentFactory.class).getRefreshCallback().onRefreshed();
        }
    }

    /**
     * A missing QUICK_LOGIN_STATUS parses to "" and counts as closed.
     */
    public boolean isQuickLoginStatusOpen() {
        return "1".equals(TRADE_QUICK_LOGIN_STATUS);
    }

}
