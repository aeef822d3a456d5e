/*
 * Loads a trade-page menu layout from JSON and answers lookups by menu name against it.
 * sendRequest posts a message to a main-thread handler, which asks AppConfigDownloadManager for
 * the trade config and passes it this manager. initData takes JSON text and builds one StockUiInfo
 * from the "AStock" section and one from "CreditStock". Each StockUiInfo holds list, grid,
 * pocket-business and holdings menus filled by the private fill helpers. lookUpItem and
 * lookUpLinkUrl search both objects for an item whose menu name equals the requested string, and
 * the getters hand out the parsed lists. One shared instance comes from getInstance and is dropped
 * by destroy.
 */
package com.elveza.home.config;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.elveza.android.util.IOUtil;
import com.elveza.config.TradeGlobalConfig;
import com.elveza.my.TradeEntryCommonItem;
import com.elveza.my.TradeEntryGridItem;
import com.elveza.my.TradeEntryListItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TradeConfigManager extends TradeBaseConfigManager {
    /**
     * Menu-name keys that callers can pass to lookUpItem or lookUpLinkUrl. Matching uses
     * String.equals, so a key finds an item only if it equals that item's menu name in the config
     * JSON character for character, case included.
     */
    public static final String MENU_NAME_DRWT = "grid_dayent";
    public static final String MENU_NAME_DRCJ = "grid_daydeal";
    public static final String MENU_NAME_CD = "grid_cancel";
    public static final String MENU_NAME_BUY = "grid_buy";
    public static final String MENU_NAME_SELL = "grid_sell";
    public static final String MENU_NAME_TTB = "grid_ttb";
    public static final String MENU_NAME_TTJJ = "grid_ttjj";
    public static final String MENU_NAME_KFSJJ = "grid_openfund";
    public static final String MENU_NAME_SPZH = "grid_spzh";
    public static final String MENU_NAME_GGT = "grid_hkt";
    public static final String MENU_NAME_GGT_BUY = "grid_ggt_buy";
    public static final String MENU_NAME_GGT_SELL = "grid_ggt_sell";
    public static final String MENU_NAME_GGT_CD = "grid_ggt_cancel";
    public static final String MENU_NAME_GGT_WDCC = "grid_ggt_position";
    public static final String MENU_NAME_GGT_WTCJ = "grid_ggt_entrustdeal";
    public static final String MENU_NAME_CYBZQ = "grid_sboard";
    public static final String MENU_NAME_KTJSB = "grid_alert";
    public static final String MENU_NAME_GRSZ = "grid_setting";
    public static final String MENU_NAME_LEVEL2 = "grid_level2";//level2
    public static final String MENU_NAME_MMCZ = "grid_mmcz";

    public static final String MENU_NAME_YZZZ = "grid_transfer";
    public static final String MENU_NAME_JYCX = "grid_tradeselect";
    public static final String MENU_NAME_ZJCX = "grid_moneyselect";
    public static final String MENU_NAME_ZHFX = "grid_accountana";
    public static final String MENU_NAME_ZXKF = "grid_online";
    public static final String MENU_NAME_TGFW = "grid_advisor";
    public static final String MENU_NAME_DZJY = "grid_btrade";
    public static final String MENU_NAME_XED = "grid_cfd";
    public static final String MENU_NAME_ZHJS = "grid_zhjs";
    public static final String MENU_NAME_YJFK = "grid_feedback";

    public static final String MENU_NAME_MORE = "grid_more";
    public static final String MENU_NAME_WDCC = "grid_position";
    public static final String MENU_NAME_WTCJ = "grid_entrustdeal";
    public static final String MENU_NAME_GGKJKH = "grid_ggkjkh";
    public static final String MENU_NAME_CNJY = "grid_intrade";
    public static final String MENU_NAME_RZRQ = "grid_rzrq";




    /**
     * Parsed "AStock" section. It is null until initData runs, and it is set to null when the JSON
     * has no "AStock" object. Most getters read from it.
     */
    private StockUiInfo mAStockUiInfo;
    /**
     * Parsed "CreditStock" section. It follows the same null rules as mAStockUiInfo, and
     * lookUpItem searches it only after the A-share data has no match.
     */
    private StockUiInfo mCreditStockUiInfo;

    /**
     * 可跳转的信用栏目的入口
     */
    public static final String MENU_NAME_CREDIT_BUY = "grid_credit_buy";
    public static final String MENU_NAME_CREDIT_SELL = "grid_credit_sell";
    public static final String MENU_NAME_CREDIT_CD = "grid_credit_cancel";
    public static final String MENU_NAME_CREDIT_FINANCING_BUY = "grid_credit_financing_buy";
    public static final String MENU_NAME_CREDIT_WDCC = "grid_credit_position";
    public static final String MENU_NAME_CREDIT_QUERY = "grid_credit_more";
    public static final String MENU_NAME_CREDIT_ENTRUSTDEAL = "grid_credit_entrustdeal";

    /**
     * 可跳转的信用栏目
     */
    public static final String MENU_NAME_CREDIT_POCKET_XYZHINFO = "pocket_grid_credit_xyzhinfo";
    public static final String MENU_NAME_CREDIT_POCKET_XYZHASSET = "pocket_grid_credit_xyzhasset";
    public static final String MENU_NAME_CREDIT_POCKET_DAYENT = "pocket_grid_credit_dayent";
    public static final String MENU_NAME_CREDIT_POCKET_DAYDEAL = "pocket_grid_credit_daydeal";
    public static final String MENU_NAME_CREDIT_POCKET_HISTENT = "pocket_grid_credit_histent";
    public static final String MENU_NAME_CREDIT_POCKET_HISTDEAL = "pocket_grid_credit_histdeal";
    public static final String MENU_NAME_CREDIT_POCKET_BDLIST = "pocket_grid_credit_bdlist";
    public static final String MENU_NAME_CREDIT_POCKET_DBPLIST = "pocket_grid_credit_dbplist";
    public static final String MENU_NAME_CREDIT_POCKET_BANKSTATEMENT = "pocket_grid_credit_bankstatement";
    public static final String MENU_NAME_CREDIT_POCKET_RZHYDETAIL = "pocket_grid_credit_rzhydetail";
    public static final String MENU_NAME_CREDIT_POCKET_RQHYDETAIL = "pocket_grid_credit_rqhydetail";
    public static final String MENU_NAME_CREDIT_POCKET_DELIVERYORDER = "pocket_grid_credit_deliveryorder";

    /**
     * 可跳转的信用设置入口
     */
    public static final String MENU_NAME_CREDIT_LIST_ZHFX = "list_credit_accountana";
    public static final String MENU_NAME_CREDIT_LIST_NEWSTOCK = "list_credit_newstock";
    public static final String MENU_NAME_CREDIT_LIST_HYZQ = "list_credit_hyzq";
    public static final String MENU_NAME_CREDIT_LIST_HKHQ = "list_credit_hkhq";
    public static final String MENU_NAME_CREDIT_LIST_DBPHZ = "list_credit_dbphz";
    public static final String MENU_NAME_CREDIT_LIST_EDBG = "list_credit_edbg";
    public static final String MENU_NAME_CREDIT_LIST_TRANSFER = "list_credit_transfer";

    /**
     * 港股通
     */
    public static final String MENU_NAME_LIST_HKT = "list_hgt";
    public static final String MENU_NAME_LIST_SGT = "list_sgt";

    public static final String MENU_NAME_LIST_TTB = "list_ttb";

    public static final String MENU_NAME_NEW_STOCK = "grid_newstock";

    /**
     * 交易常用
     */
    public static final String MENU_NAME_LIST_RZRQ = "list_rzrq";
    public static final String MENU_NAME_LIST_OPENFUND = "list_openfund";
    public static final String MENU_NAME_LIST_CFD = "list_cfd";
    public static final String MENU_NAME_LIST_PLOYTRADE = "list_ploytrade";
    public static final String MENU_NAME_LIST_INTRADE = "list_intrade";
    public static final String MENU_NAME_LIST_GGT = "list_ggt";
    public static final String MENU_NAME_LIST_NEWBOND = "list_newbond";
    public static final String MENU_NAME_LIST_STOCKCOMPETITION = "list_stockcompetition";
    public static final String MENU_NAME_MNJY = "list_mnjy";

    /**
     * 账户分析
     */
    public static final String MENU_NAME_LIST_ACCOUNTANA = "list_accountana";

    public static final String MENU_NAME_LIST_USTRADE = "list_ustrade";
    public static final String MENU_NAME_LIST_LCCP = "list_tzlc";

    public static final String MENU_NAME_LIST_FUNDTRADE = "list_fundtrade";
    public static final String MENU_NAME_LIST_ONLINEBUSINESS = "list_onlinebusiness";

    public static final String MENU_NAME_LIST_HS_TRADE = "list_hstrade";

    public static final String MENU_NAME_CBSJH = "grid_cbsjh";
    public static final String MENU_NAME_LIST_ZQHD= "list_zqhd";

    /**
     * 在线客服
     */
    public static final String MENU_NAME_LIST_ONLINE= "list_online";

    /**
     * 意见反馈
     */
    public static final String MENU_NAME_LIST_FEEDBACK = "list_feedback";

    /**
     * 国债逆回购
     */
    public static final String MENU_NAME_LIST_GZNHG = "list_gznhg";

    /**
     * 港股通
     */
    public static final String MENU_NAME_GGT_LIST_JYCX = "list_ggt_jycx";
    public static final String MENU_NAME_GGT_LIST_YECX = "list_ggt_yecx";
    public static final String MENU_NAME_GGT_LIST_BDCX = "list_ggt_bdcx";
    public static final String MENU_NAME_GGT_LIST_HLCX = "list_ggt_hlcx";

    public static final String MENU_NAME_AGT_BUY = "grid_agt_buy";
    public static final String MENU_NAME_AGT_SELL = "grid_agt_sell";
    public static final String MENU_NAME_AGT_BDCX = "grid_agt_bdcx";
    public static final String MENU_NAME_AGT_HBDH = "grid_agt_hbdh";
    public static final String MENU_NAME_AGT_MORE = "grid_agt_more";
    /**
     * 美股
     */
    public static final String MENU_NAME_USA_BUY = "grid_usa_buy";
    public static final String MENU_NAME_USA_CD = "grid_usa_cancel";
    public static final String MENU_NAME_USA_WDCC = "grid_usa_position";
    public static final String MENU_NAME_USA_SELL = "grid_usa_sell";
    public static final String MENU_NAME_USA_ZJCX = "grid_usa_moneyselect";
    public static final String MENU_NAME_USA_DRWT = "grid_usa_entrustquery";
    public static final String MENU_NAME_USA_DRCJ = "grid_usa_dealquery";
    public static final String MENU_NAME_USA_JYCX = "grid_usa_tradeselect";
    public static final String MENU_NAME_USA_NEW_STOCK = "grid_usa_newstock";
    public static final String MENU_NAME_USA_COMMISSION_PACKAGE = "grid_usa_commissionpackage";//佣金包

    public static final String MENU_NAME_USA_LIST_ZJCR = "list_usa_zjcr";
    public static final String MENU_NAME_USA_LIST_ZJTQ = "list_usa_zjtq";
    public static final String MENU_NAME_USA_LIST_HBDH = "list_usa_hbdh";
    public static final String MENU_NAME_USA_LIST_QUERYPROCESSING = "list_usa_queryprocessing";
    public static final String MENU_NAME_USA_LIST_FEEDBACK = "list_usa_feedback";
    public static final String MENU_NAME_USA_DELIVERY_QUERY = "grid_usa_deliveryquery";
    public static final String MENU_NAME_USA_LIST_GRXX = "list_usa_grxx";
    public static final String MENU_NAME_USA_LIST_STOCKTRANSFER = "list_usa_gpzr";

    public static final String MENU_NAME_USA_LIST_CRJZY = "list_usa_crjzy";
    public static final String MENU_NAME_USA_LIST_FUNDTRADE = "list_usa_fundtrade";
    public static final String MENU_NAME_USA_LIST_YJTC = "list_usa_yjtc";
    public static final String MENU_NAME_USA_LIST_ONLINE = "list_usa_online";
    public static final String MENU_NAME_USA_LIST_HSTRADE = "list_usa_hstrade";

    /**
     * 港股综合
     */
    public static final String MENU_NAME_HK_NEW_STOCK = "grid_hk_newstock";
    public static final String MENU_NAME_HK_ZJCX = "grid_hk_moneyselect";
    public static final String MENU_NAME_HK_DRCJ = "grid_hk_dealquery";
    public static final String MENU_NAME_HK_JYCX = "grid_hk_tradeselect";
    public static final String MENU_NAME_HK_BUY = "grid_hk_buy";
    public static final String MENU_NAME_HK_SELL = "grid_hk_sell";
    public static final String MENU_NAME_HK_CD = "grid_hk_cancel";
    public static final String MENU_NAME_HK_WDCC = "grid_hk_position";
    public static final String MENU_NAME_HK_DRWT = "grid_hk_entrustquery";
    public static final String MENU_NAME_HK_HSGT = "grid_hk_hsgt";

    public static final String MENU_NAME_HK_LIST_ZJCR = "list_hk_zjcr";
    public static final String MENU_NAME_HK_LIST_ZJTQ = "list_hk_zjtq";
    public static final String MENU_NAME_HK_LIST_CRJZY = "list_hk_crjzy";
    public static final String MENU_NAME_HK_LIST_HBDH = "list_hk_hbdh";
    public static final String MENU_NAME_HK_LIST_QUERYPROCESSING = "list_hk_queryprocessing";
    public static final String MENU_NAME_HK_LIST_FEEDBACK = "list_hk_feedback";
    public static final String MENU_NAME_HK_LIST_FUNDTRADE = "list_hk_fundtrade";
    public static final String MENU_NAME_HK_LIST_HSTRADE = "list_hk_hstrade";
    public static final String MENU_NAME_HK_YZZZ = "grid_hk_yzzz";
    public static final String MENU_NAME_HK_TTY = "grid_hk_tty";
    public static final String MENU_NAME_HK_COMPANY_ACTION = "grid_hk_companyaction"; //港股公司行动
    public static final String MENU_NAME_HK_LIST_STOCKTRANSFER = "list_hk_gpzr";
    public static final String MENU_NAME_HK_LIST_ONLINE = "list_hk_online";
    public static final String MENU_NAME_HK_LIST_XGSG = "list_hk_xgsg";
    /**
     * Holds the same string as MENU_NAME_POCKET_GRID_HK_USA_RZBDXX, so a lookup with either
     * constant returns the same item.
     */
    public static final String MENU_NAME_HK_CREDIT_POCKET_RZBDXX = "pocket_grid_hk_usa_rzbdxx";
    public static final String MENU_NAME_HK_LIST_GRXX = "list_hk_grxx";
    public static final String MENU_NAME_HK_LIST_OPEN_TTY = "open_tty";
    /**
     * The mixed case matters: lookup compares with equals, so "oddlot" would not match this key.
     */
    public static final String MENU_NAME_HK_LIST_ODDLOT = "OddLot";
    public static final String MENU_NAME_HK_LIST_ODDLOT_ORDERS = "OddLot_Orders";


    public static final String MENU_NAME_POCKET_GRID_HK_USA_RZBDXX = "pocket_grid_hk_usa_rzbdxx";
    public static final String MENU_NAME_POCKET_GRID_HK_USA_YJTC = "pocket_grid_hk_usa_yjtc";
    public static final String MENU_NAME_POCKET_GRID_HK_USA_RESET_PHONENUM = "rn_pocket_grid_hk_usa_retiesphone";
    public static final String MENU_NAME_POCKET_GRID_HK_USA_RZZHXX = "pocket_grid_hk_usa_rzzhxx";

    public static final String MENU_NAME_CREDIT_SECURITY_SELL= "grid_credit_security_sell";

    public static final String MENU_NAME_ZHFX_CHICANG = "chicang_grid_accountana";

    //衍生品查询
    public static final String MENU_NAME_LIST_FUTURESTRADE = "list_futurestrade";
    public static final String MENU_NAME_LIST_HKTRADE = "list_hktrade";

    public static final String MENU_NAME_HK_LIST_CA = "list_ca";

    //修改交易密码
    public static final String MENU_NAME_HD_MODIFYPASSWORD = "list_modifypassword";
    //账户信息查询
    public static final String MENU_NAME_HD_ACCOUNTINFORMATION= "pocket_grid_accountinformation";
    //账户解锁
    public static final String MENU_NAME_HD_ACCOUNTUNLOCK="list_accountunlock";
    //个人信息维护
    public static final String MENU_NAME_HD_CUSTDATA="pocket_grid_custdata";
    // 签约银行变更
    public static final String MENU_NAME_HD_CHANGEBANK = "pocket_grid_changebank";
    //风险评测
    public static final String MENU_NAME_HD_RISKLEVEL="pocket_grid_risklevel";
    public static final String MENU_NAME_HD_SIGNEDAGREEMENT = "pocket_grid_signedagreement";
    public static final String MENU_NAME_HD_GEMCHANGE ="pocket_grid_gemchange";
    public static final String MENU_NAME_HD_TRANSFER="pocket_grid_transfer";
    //转账查询
    public static final String MENU_NAME_HD_ACCOUNTTRANSFER="pocket_grid_accounttransfer";
    //新股配号查询
    public static final String MENU_NAME_HD_NEWSTOCKASSIGNMENT = "pocket_grid_newstockassignment";
    //中签查询
    public static final String MENU_NAME_HD_NEWSTOCKSUCCESS = "pocket_grid_newstocksuccess";
    //修改登录密码
    public static final String MENU_NAME_HD_CHANGEPASSWORD = "pocket_grid_changepassword";
    //重选手机
    public static final String MENU_NAME_HD_RETIESPHONE = "pocket_grid_retiesphone";
    //更新身份证
    public static final String MENU_NAME_HD_UPDATEIDCARD = "pocket_grid_updateidcard";
   //快捷登录设置
    public static final String MENU_NAME_HD_QUICKLOGINSETTING= "pocket_grid_quickloginsetting";
    //日常事务 --当日成交
    public static final String MENU_NAME_HD_DAYDEAL = "pocket_grid_daydeal";
    //日常事务 --当日委托
    public static final String MENU_NAME_HD_DAYENT = "pocket_grid_dayent";
    //日常事务 --历史成交
    public static final String MENU_NAME_HD_HISTDEAL = "pocket_grid_histdeal";
    //日常事务 --历史委托
    public static final String MENU_NAME_HD_HISTENT = "pocket_grid_histent";
    //日常事务 --业务办理
    public static final String MENU_NAME_HD_BUSINESSTRANSACTION = "pocket_grid_businesstransaction";
    //日常事务 --对账单申请
    public static final String MENU_NAME_HD_BANKSTATEMENT = "pocket_grid_bankstatement";
   //日常事务 --交割单查询
    public static final String MENU_NAME_HD_DELIVERORDER = "pocket_grid_deliveryorder";
    public static final String MENU_NAME_HK_LIST_UPGRADE_MARGIN_ACCOUNT = "upgrade_margin_account";
    public static final String MENU_NAME_HK_LIST_DEPOSIT_FUNDS = "deposit_funds";
    public static final String MENU_NAME_HK_LIST_SET_KSCJS = "set_kscjs";

    /**
     * The shared instance. getInstance fills it lazily, and destroy resets it to null.
     */
    private static TradeConfigManager self;

    /**
     * Class-level lock, so concurrent first callers build only one instance. init() runs on that
     * instance before any caller gets it back, and later calls return it unchanged until destroy
     * clears it.
     */
    public synchronized static TradeConfigManager getInstance() {
        if (self == null) {
            self = new TradeConfigManager();
            self.init();
        }
        return self;
    }

    /**
     * Package-private. Creating an instance directly skips the init() call that getInstance makes.
     */
    TradeConfigManager() {
    }

    /**
     * 获取交易配置需要的配置项
     */
    private Handler sendGetTradeConfigHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Runs on the main looper and ignores msg.what, so any message posted to this handler
            // starts one config download request for this manager.
            AppConfigDownloadManager.getInstance().getTradeConfig(TradeConfigManager.this);
        }
    };

    /**
     * The message code used by sendRequest for both removing and posting, so a removal catches
     * only requests that sendRequest itself queued.
     */
    private final int MSG_GETCONFIG = 0;

    @Override
    public void destroy() {
        // Runs the base cleanup first, then clears the singleton. The next getInstance then builds
        // and initialises a fresh instance rather than returning this one.
        super.destroy();
        self = null;
    }

    /**
     * 下载相应的配置项
     */
    public void sendRequest() {
        // Drops any request still queued before posting a new one. For example, three sendRequest
        // calls made before the main thread runs leave one message, so only one getTradeConfig
        // call happens.
        sendGetTradeConfigHandler.removeMessages(MSG_GETCONFIG);
        sendGetTradeConfigHandler.sendEmptyMessage(MSG_GETCONFIG);
    }

    /**
     * 交易页面的默认配置文件
     */
    public static final String TRADECONFIG_DEFAULT_MAIN_URL = TradeGlobalConfig.homeConfig.getDefaultConfig();
    /**
     * 交易页面的备份配置文件
     */
    public static final String TRADECONFIG_DEFAULT_STANDBY_URL = TradeGlobalConfig.homeConfig.getDefaultConfigBackup();

    /**
     * 默认交易config内容
     */
    @Override
    protected String getConfigMainUrl() {
        // The constant is read from TradeGlobalConfig once, when this class loads, so later
        // changes to homeConfig's default do not reach this method.
        return TRADECONFIG_DEFAULT_MAIN_URL;
    }

    @Override
    protected String getConfigStandbyUrl() {
        return TRADECONFIG_DEFAULT_STANDBY_URL;
    }

    /**
     * 初始化内容
     */
    @Override
    protected void initData(String content, boolean isDefaultFile) {
        try {
            // If the text is not valid JSON, the exception below leaves both fields holding their
            // previous values. The pocket-menu name arrays set the order of mPocketBusiness: for
            // A-shares, deal, query, hk, usa, other, which matches the POS_POCKET_BUSINESS_ITEM_
            // constants 0 to 4; for credit, deal then query. Only the A-share section also loads
            // the bundled HK-connect page.
            JSONObject rootObj = new JSONObject(content);
            //A股交易页面内容
            mAStockUiInfo = parseStockUiInfo(rootObj.optJSONObject("AStock"), new String[]{"deal_gridmenu", "query_gridmenu", "hk_query_gridmenu", "usa_query_gridmenu", "other_query_gridmenu"}, true);
            //信用交易页面内容
            mCreditStockUiInfo = parseStockUiInfo(rootObj.optJSONObject("CreditStock"), new String[]{"deal_gridmenu", "query_gridmenu"}, false);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Uses a fixed six-name pocket order: hk_query, usa_query, agt_query, assetstock, other_query,
     * deal. So mPocketBusiness index 0 here is the hk query list and index 5 is the deal list. The
     * bundled HK-connect page is not loaded.
     */
    protected StockUiInfo parseStockUiInfo(JSONObject contentObj) {
        return parseStockUiInfo(contentObj, new String[]{"hk_query_gridmenu", "usa_query_gridmenu", "agt_query_gridmenu", "assetstock", "other_query_gridmenu", "deal_gridmenu"}, false);
    }

    /**
     * 解析相应的UI内容
     */
    protected StockUiInfo parseStockUiInfo(JSONObject contentObj, String[] pocketBusinessMenuNames, boolean parseGgtPage) {
        // Returns null for a missing section, so callers and getters treat a null StockUiInfo as
        // "no data". Otherwise each sub-list is filled from its own key, and a missing key leaves
        // that list empty, except for holdings.
        if (contentObj != null) {
            StockUiInfo stockUiInfo = new StockUiInfo();
            //一分钟快速开户等信息
            JSONArray oneMinuteKaihuArray = contentObj.optJSONArray("one_min_kaihu");
            // Only the first element of "one_min_kaihu" is used. An empty or missing array leaves
            // mOneMinuteKaihu null.
            if (oneMinuteKaihuArray != null && oneMinuteKaihuArray.length() > 0) {
                JSONObject oneMinuteKaihuObj = oneMinuteKaihuArray.optJSONObject(0);
                stockUiInfo.mOneMinuteKaihu = TradeEntryListItem.parseData(oneMinuteKaihuObj);
            }
            final String CONST_PRE_STRING = "trade_home_listmenu";
            stockUiInfo.mContentItemList.clear();
            // The listmenu object's keys are expected to be this prefix plus 1, 2, 3 and so on.
            // fillEntryListData relies on that naming.
            JSONObject iconJson = contentObj.optJSONObject(CONST_PRE_STRING);
            fillEntryListData(iconJson, stockUiInfo.mContentItemList, CONST_PRE_STRING);
            JSONArray gridJson = contentObj.optJSONArray("trade_home_gridmenu");
            // A missing "trade_home_gridmenu" array makes fillGridData return early, so
            // mTradeMenuList stays empty instead of being cleared.
            fillGridData(gridJson, stockUiInfo.mTradeMenuList);
            //更多交易选项
            JSONArray gridJsonMore = contentObj.optJSONArray("trade_home_gridmenu_more");
            fillGridData(gridJsonMore, stockUiInfo.mTradeMoreMenuList);
            JSONObject pocketBusinessObj = contentObj.optJSONObject("pocket_business_gridmenu");
            // With no "pocket_business_gridmenu" object, mPocketBusiness stays empty, and
            // fetchPocketBusinessCommonListData then returns null for every index.
            fillTwoDimensionGridData(pocketBusinessObj, stockUiInfo.mPocketBusiness, pocketBusinessMenuNames);
            JSONArray chicangArray = contentObj.optJSONArray("chicang_gridmenu");
            // Called whether or not the array exists, so mChicangItemList always ends with exactly
            // one element: the parsed list, or null when "chicang_gridmenu" is absent.
            fillEntryArrayData(stockUiInfo.mChicangItemList, chicangArray);
            if (parseGgtPage) {
                //解析港股通
                try {
                    stockUiInfo.mGgtContentItemList.clear();
                    // The HK-connect page comes from a bundled asset, not from the downloaded
                    // content. A JSONException from it is swallowed, leaving both HK-connect lists
                    // empty.
                    JSONObject ggtConfigObj = new JSONObject(IOUtil.readAssetText("default_trade_page_ggt_config.txt"));
                    fillEntryListData(ggtConfigObj.optJSONObject(CONST_PRE_STRING), stockUiInfo.mGgtContentItemList, CONST_PRE_STRING);
                    fillGridData(ggtConfigObj.optJSONArray("trade_home_gridmenu"), stockUiInfo.mGgtTradeMenuList);
                } catch (JSONException e) {
                    //港股通默认配置解析失败时忽略
                }
            }
            // Returns a new object each time. The callers store it in a field, which replaces the
            // old lists wholesale rather than changing them in place.
            return stockUiInfo;
        } else {
            return null;
        }
    }

    /**
     * Numbered keys are rebuilt from the key count, not read by iterating the keys. Each index
     * from 1 to length() adds one row, a list or a null placeholder. Null arguments return before
     * the target is cleared.
     */
    private void fillEntryListData(JSONObject keyInfoObject, List<List<TradeEntryListItem>> entryListItem, final String CONST_PRE_STRING) {
        if (keyInfoObject == null || entryListItem == null || CONST_PRE_STRING == null) {
            return;
        }
        // The lists are Collections.synchronizedList, whose lock is the list itself. Holding it
        // here makes the clear and refill one step for other code that locks the same list.
        synchronized (entryListItem) {
            entryListItem.clear();
            int keyCount = keyInfoObject.length();
            // Example: an object with keys "trade_home_listmenu1" and "trade_home_listmenu3" has
            // length 2. The loop reads keys 1 and 2, so it adds a list for key 1, a null row for
            // the missing key 2, and never reads key 3.
            for (int i = 1; i <= keyCount; i++) {
                JSONArray iconJson = keyInfoObject.optJSONArray(CONST_PRE_STRING + i);
                fillEntryArrayData(entryListItem, iconJson);
            }
        }
    }

    /**
     * Appends exactly one row per call. A present array becomes a list of parsed items, one for
     * each element, in order.
     */
    private void fillEntryArrayData(List<List<TradeEntryListItem>> context, JSONArray resourceArray) {
        if (resourceArray != null) {
            ArrayList<TradeEntryListItem> listEntryItems = new ArrayList<TradeEntryListItem>();
            for (int j = 0; j < resourceArray.length(); j++) {
                JSONObject jsonObject = resourceArray.optJSONObject(j);
                listEntryItems.add(TradeEntryListItem.parseData(jsonObject));
            }
            context.add(listEntryItems);
        } else {
            // A null row keeps the row count in step with the requested keys.
            // lookUpLinkUrlInternal skips null rows, but other readers of these lists must handle
            // them too.
            context.add(null);
        }
    }

    /**
     * Builds one row per non-null name, in the order of gridMenuNames, so row positions follow the
     * array. A key missing from rootObj still adds an empty row, because fillGridData returns
     * before adding anything.
     */
    private void fillTwoDimensionGridData(JSONObject rootObj, List<List<TradeEntryGridItem>> target, String[] gridMenuNames) {
        if (rootObj == null || target == null || gridMenuNames == null) {
            return;
        }
        synchronized (target) {
            target.clear();
            int count = gridMenuNames.length;
            for (int i = 0; i < count; ++i) {
                String keyString = gridMenuNames[i];
                // A null name adds no row, so every later row moves up one index and no longer
                // matches its POS_ constant.
                if (keyString == null) {
                    continue;
                }
                ArrayList<TradeEntryGridItem> tmpList = new ArrayList<TradeEntryGridItem>();
                fillGridData(rootObj.optJSONArray(keyString), tmpList);
                target.add(tmpList);
            }
        }
    }

    /**
     * Replaces target's contents with one parsed item for each array element, including elements
     * that are not objects, which optJSONObject turns into null. A null source leaves target
     * untouched, not cleared.
     */
    private void fillGridData(JSONArray source, List<TradeEntryGridItem> target) {
        if (target == null || source == null) {
            return;
        }
        // Locks on the list for the same reason as fillEntryListData: the clear and the adds
        // happen as one step for anyone holding the list's lock.
        synchronized (target) {
            target.clear();
            int count = source.length();
            for (int i = 0; i < count; ++i) {
                target.add(TradeEntryGridItem.parseData(source.optJSONObject(i)));
            }
        }
    }

    /*
     * 查询交易配置中的链接
     */
    public String lookUpLinkUrl(String menuName) {
        // Returns null both when no item matches and when the matched item has no link URL.
        TradeEntryCommonItem commonItem = lookUpItem(menuName);
        return commonItem != null ? commonItem.getmLinkUrl() : null;
    }

    /**
     * The match is copied into a new TradeEntryCommonItem, so callers get a snapshot, not the
     * stored item. A-share data is searched before credit data, and the first match wins, so when
     * a menu name appears in both sections the A-share entry is returned.
     */
    public TradeEntryCommonItem lookUpItem(String menuName) {
        TradeEntryCommonItem targetItem = new TradeEntryCommonItem();
        if (mAStockUiInfo != null) {
            if (lookUpLinkUrlInternalStockUi(mAStockUiInfo, menuName, targetItem)) {
                return targetItem;
            }
        }
        if (mCreditStockUiInfo != null) {
            if (lookUpLinkUrlInternalStockUi(mCreditStockUiInfo, menuName, targetItem)) {
                return targetItem;
            }
        }
        // Also reached for a null menuName, because lookUpLinkUrlInternal never matches null.
        return null;
    }

    /**
     * Checks the lists in a fixed order: content list, trade grid, more grid, pocket business,
     * holdings, HK-connect grid, HK-connect content. The first list containing the name decides
     * the result. For example, if "grid_buy" is in both the trade grid and the pocket deal row,
     * the trade grid entry is copied.
     */
    protected boolean lookUpLinkUrlInternalStockUi(StockUiInfo stockUi, String menuName, TradeEntryCommonItem commonItem) {
        if (stockUi == null) return false;
        if (lookUpLinkUrlInternalTwoDimen(stockUi.mContentItemList, menuName, commonItem)) {
            return true;
        }
        if (lookUpLinkUrlInternal(stockUi.mTradeMenuList, menuName, commonItem)) {
            return true;
        }
        if (lookUpLinkUrlInternal(stockUi.mTradeMoreMenuList, menuName, commonItem)) {
            return true;
        }
        if (lookUpLinkUrlInternalTwoDimen(stockUi.mPocketBusiness, menuName, commonItem)) {
            return true;
        }
        if (lookUpLinkUrlInternalTwoDimen(stockUi.mChicangItemList, menuName, commonItem)) {
            return true;
        }
        if ((lookUpLinkUrlInternal(stockUi.mGgtTradeMenuList, menuName, commonItem))) {
            return true;
        }
        if ((lookUpLinkUrlInternalTwoDimen(stockUi.mGgtContentItemList, menuName, commonItem))) {
            return true;
        }
        return false;
    }

    /**
     * Searches each row in turn and stops at the first hit. Null rows, such as the placeholders
     * from fillEntryArrayData, make lookUpLinkUrlInternal return false, so they are passed over.
     */
    protected boolean lookUpLinkUrlInternalTwoDimen(List<? extends List<? extends TradeEntryCommonItem>> stockList, String menuName, TradeEntryCommonItem commonItem) {
        if (stockList != null) {
            for (List<? extends TradeEntryCommonItem> tradeEntryAndroidItems : stockList) {
                if (lookUpLinkUrlInternal(tradeEntryAndroidItems, menuName, commonItem)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Compares menu names with exact, case-sensitive equals. Null items and items without a menu
     * name are skipped rather than causing an exception.
     */
    private boolean lookUpLinkUrlInternal(List<? extends TradeEntryCommonItem> stockList, String menuName, TradeEntryCommonItem commonItem) {
        if (stockList != null && menuName != null) {
            for (TradeEntryCommonItem androidItem : stockList) {
                if (androidItem == null) continue;
                String targetMenuName = androidItem.getmMenuName();
                if (targetMenuName == null) continue;
                if (targetMenuName.equals(menuName)) {
                    // A null commonItem turns this into a plain existence test: true is still
                    // returned, but nothing is copied.
                    if (commonItem != null) {
                        commonItem.copyData(androidItem);
                    }
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Each of these getters returns the live list inside the current A-share or credit
     * StockUiInfo, not a copy. After initData runs again, a list a caller already holds still
     * shows the old config. Each returns null if that section was never parsed or was absent.
     */
    public List<List<TradeEntryListItem>> getmContentItemList() {
        return mAStockUiInfo != null ? mAStockUiInfo.mContentItemList : null;
    }

    public List<TradeEntryGridItem> getmTradeMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.mTradeMenuList : null;
    }

    public List<TradeEntryGridItem> getmTradeMoreMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.mTradeMoreMenuList : null;
    }

    public List<List<TradeEntryListItem>> getmTradeChicangList() {
        return mAStockUiInfo != null ? mAStockUiInfo.mChicangItemList : null;
    }

    public List<List<TradeEntryListItem>> getGgtContentItemList() {
        return mAStockUiInfo != null ? mAStockUiInfo.mGgtContentItemList : null;
    }

    public List<TradeEntryGridItem> getGgtTradeMenuList() {
        return mAStockUiInfo != null ? mAStockUiInfo.mGgtTradeMenuList : null;
    }

    /**
     * 获取一分钟开户被置顶的链接
     */
    public String fetchListMenuEntryUrl() {
        // Reads the link of the first "one_min_kaihu" entry in the A-share section. It is null
        // when that section, that entry or its link is missing.
        return (mAStockUiInfo != null && mAStockUiInfo.mOneMinuteKaihu != null) ? mAStockUiInfo.mOneMinuteKaihu.getmLinkUrl() : null;
    }

    /**
     * Row 0 of the A-share pocket menus, which initData fills from "deal_gridmenu". It is null
     * when the pocket object was absent.
     */
    public List<TradeEntryGridItem> fetchPocketBusinessDealInfo() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_DEAL);
    }

    /**
     * Row 1 of the A-share pocket menus, filled from "query_gridmenu".
     */
    public List<TradeEntryGridItem> fetchPocketBusinessQueryInfo() {
        return fetchPocketBusinessCommonListData(mAStockUiInfo, POS_POCKET_BUSINESS_ITEM_QUERY);
    }

    public List<List<TradeEntryListItem>> getCreditContentItemList() {
        return mCreditStockUiInfo != null ? mCreditStockUiInfo.mContentItemList : null;
    }

    public List<TradeEntryGridItem> getCreditTradeMenuList() {
        return mCreditStockUiInfo != null ? mCreditStockUiInfo.mTradeMenuList : null;
    }

    public List<List<TradeEntryListItem>> getCreditChicangList() {
        return mCreditStockUiInfo != null ? mCreditStockUiInfo.mChicangItemList : null;
    }

    /**
     * Returns the stored credit "one_min_kaihu" item itself, not a copy, or null when the credit
     * section or that entry is missing.
     */
    public TradeEntryCommonItem fetchCreditPriveldgeItem() {
        return (mCreditStockUiInfo != null && mCreditStockUiInfo.mOneMinuteKaihu != null) ? mCreditStockUiInfo.mOneMinuteKaihu : null;
    }

    /**
     * Row 1 of the credit pocket menus. Credit has only two rows, so indexes above 1 would return
     * null.
     */
    public List<TradeEntryGridItem> fetchCreditPocketBusinessQueryInfo() {
        return fetchPocketBusinessCommonListData(mCreditStockUiInfo, POS_POCKET_BUSINESS_ITEM_QUERY);
    }

    public List<TradeEntryGridItem> fetchCreditPocketBusinessDealInfo() {
        return fetchPocketBusinessCommonListData(mCreditStockUiInfo, POS_POCKET_BUSINESS_ITEM_DEAL);
    }

    /**
     * Row indexes into mPocketBusiness. They follow the name arrays passed by initData: A-shares
     * have deal, query, hk, usa, other; credit has deal, query.
     */
    protected final int POS_POCKET_BUSINESS_ITEM_DEAL = 0;
    protected final int POS_POCKET_BUSINESS_ITEM_QUERY = 1;
    protected final int POS_POCKET_BUSINESS_ITEM_HK_QUERY = 2;
    protected final int POS_POCKET_BUSINESS_ITEM_USA_QUERY = 3;
    protected final int POS_POCKET_BUSINESS_ITEM_OTHER_QUERY = 4;
    protected final int POS_CREDIT_POCKET_BUSINESS_ITEM_DEAL = 0;
    protected final int POS_CREDIT_POCKET_BUSINESS_ITEM_QUERY = 1;


    protected List<TradeEntryGridItem> fetchPocketBusinessCommonListData(StockUiInfo stockUiInfo, int index) {
        // The bounds check turns a missing section, an empty pocket list or an out-of-range index
        // into null. For example, credit data has 2 rows, so index 1 returns the query row and
        // index 2 returns null.
        if (stockUiInfo != null &&
                stockUiInfo.mPocketBusiness != null &&
                index >= 0 &&
                index < stockUiInfo.mPocketBusiness.size()) {
            // Returns the stored row, not a copy.
            return stockUiInfo.mPocketBusiness.get(index);
        } else {
            return null;
        }
    }

    /**
     * Holds one section's parsed menus. The list fields start empty and are filled only by
     * parseStockUiInfo. Each list is a synchronizedList, so the fill helpers can lock it while
     * they clear and refill it. The fields are package-private and are reached in this class
     * through the getters and lookups.
     */
    public static class StockUiInfo {
        /**
         * 一分钟开户等信息
         */
        TradeEntryListItem mOneMinuteKaihu;
        /**
         * UI方面的信息
         */
        List<List<TradeEntryListItem>> mContentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        List<TradeEntryGridItem> mTradeMenuList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());
        /*
          更多交易选项
         */
        List<TradeEntryGridItem> mTradeMoreMenuList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());

        /**
         * 交易和查询选项
         */
        List<List<TradeEntryGridItem>> mPocketBusiness = Collections.synchronizedList(new ArrayList<List<TradeEntryGridItem>>());
        /**
         * 仓位信息
         */
        List<List<TradeEntryListItem>> mChicangItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
        /*
        港股通内容
         */
        List<TradeEntryGridItem> mGgtTradeMenuList = Collections.synchronizedList(new ArrayList<TradeEntryGridItem>());
        List<List<TradeEntryListItem>> mGgtContentItemList = Collections.synchronizedList(new ArrayList<List<TradeEntryListItem>>());
    }

    @Override
    public boolean isTestUrlEnable() {
        // True whenever the configured homeConfig value differs from the default main URL read at
        // class load. An unchanged value means the default is in use.
        return !(TradeGlobalConfig.homeConfig.get().equals(TRADECONFIG_DEFAULT_MAIN_URL));
    }

    @Override
    public String getTestUrlValue() {
        // Reads homeConfig now, so the value can differ from TRADECONFIG_DEFAULT_MAIN_URL, which
        // was fixed when the class loaded.
        return TradeGlobalConfig.homeConfig.get();
    }


    @Override
    protected String getLocalDefaultConfigFilePath(){
        // The asset file name that this manager gives the base class as its local default
        // configuration.
        return "default_trade_page_config_android_6_5.txt";
    }

}
