/*
 * Turns user actions on the quote, ranking and category screens into analytics events. It maps an
 * int id, a column or tab index, or a ranking title to a fixed event-name string and hands that
 * string to EMLogEvent. Methods that receive a View go through EMLogEvent.logClick with that view;
 * category and page methods have no view and go through EMLogEvent.logEvent with the application
 * context from AppContextHolder. The only shared state is the block-category map, built once in
 * the static initializer and read by logBlockCategory. The later group of methods holds no logic
 * of its own: each forwards its argument unchanged to an earlier method, so that method's mapping
 * and guards apply.
 */
package com.elveza.android.stocktable.category;

import android.text.TextUtils;
import android.view.View;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.android.util.AppContextHolder;

import java.util.HashMap;
import java.util.Map;

/**
 * Every method is static and the class keeps no instance state, so callers use it without creating
 * an object.
 */
public class StockTableLogger {

    // 所有板块页面点击统计
    private static Map<Integer, String> blockEventNames = new HashMap<Integer, String>();

    static {
        // The map is filled here during class initialization, which the JVM completes before any
        // static method of the class can run, so logBlockCategory always sees every entry. Keys
        // are the ids returned by getId on StockCategoryConstants; if two of those ids were equal,
        // the later put would replace the earlier name.
        blockEventNames.put(StockCategoryConstants.CATEGORY_7.getId(), "hq.gg.hangye");
        blockEventNames.put(StockCategoryConstants.CATEGORY_8.getId(), "hq.gg.gainian");
        blockEventNames.put(StockCategoryConstants.CATEGORY_9.getId(), "hq.gg.diqu");

        // This second run of puts goes into the same map, and logBlockCategory treats all fourteen
        // entries alike, with no order or grouping between them.
        blockEventNames.put(StockCategoryConstants.CATEGORY_1.getId(), "hq.gg.hushenA");
        blockEventNames.put(StockCategoryConstants.CATEGORY_2.getId(), "hq.gg.shangzhengA");
        blockEventNames.put(StockCategoryConstants.CATEGORY_3.getId(), "hq.gg.shenzhengA");
        blockEventNames.put(StockCategoryConstants.CATEGORY_4.getId(), "hq.gg.zhongxiao");
        blockEventNames.put(StockCategoryConstants.CATEGORY_5.getId(), "hq.gg.chuangye");
        blockEventNames.put(StockCategoryConstants.CATEGORY_6.getId(), "hq.gg.dapan");
        blockEventNames.put(StockCategoryConstants.CATEGORY_10.getId(), "hq.gg.hutuishi");
        blockEventNames.put(StockCategoryConstants.CATEGORY_11.getId(), "hq.gg.hufengxian");
        blockEventNames.put(StockCategoryConstants.CATEGORY_12.getId(), "hq.gg.shentuishi");
        blockEventNames.put(StockCategoryConstants.CATEGORY_13.getId(), "hq.gg.shangzhengB");
        blockEventNames.put(StockCategoryConstants.CATEGORY_14.getId(), "hq.gg.shenzhengB");
    }

    /**
     * 页面：排行->排行榜首页
     */
    public static void logRankIndicatorClick(View view, int type) {
        // A null view or a negative type logs nothing. Zero and every value above 13 pass this
        // check and reach the default branch.
        if (view == null || type < 0) {
            return;
        }
        String eventId = "";
        // Several indices share one event id: 3 and 10 both give hq.phb.zd, and 6, 7 and 8 all
        // give hq.phb.je, so the logged event does not distinguish those columns.
        switch (type) {
            case 1:
                eventId = "hq.phb.zx";
                break;
            case 2:
                eventId = "hq.phb.zf";
                break;
            case 3:
                eventId = "hq.phb.zd";
                break;
            case 4:
                eventId = "hq.phb.hs";
                break;
            case 5:
                eventId = "hq.phb.zs";
                break;
            case 6:
                eventId = "hq.phb.je";
                break;
            case 7:
                eventId = "hq.phb.je";
                break;
            case 8:
                eventId = "hq.phb.je";
                break;
            case 9:
                eventId = "hq.phb.zg";
                break;
            case 10:
                eventId = "hq.phb.zd";
                break;
            case 11:
                eventId = "hq.phb.sy";
                break;
            case 12:
                eventId = "hq.phb.zsz";
                break;
            case 13:
                eventId = "hq.phb.ltsz";
                break;
            // The default repeats case 1, so for example type 0 or type 14 is logged as hq.phb.zx.
            default:
                eventId = "hq.phb.zx";
                break;
        }
        // eventId is never empty at this point, because every branch, including the default,
        // assigns one.
        EMLogEvent.logClick(view, eventId);
    }

    /**
     * 页面：行情->大盘行情
     */
    public static void logMarketTabClick(View view, int code) {
        // Negative codes return early. Code 2 has no case of its own and, like any code above 5,
        // ends in the default, which logs the same id as code 0.
        if (view == null || code < 0) {
            return;
        }
        String evendId = "";
        switch (code) {
            case 0:
                evendId = "hq.tab.ganggu";
                break;
            case 1:
                evendId = "hq.tab.meigu";
                break;
            case 3:
                evendId = "hq.tab.hushen";
                break;
            case 4:
                evendId = "hq.tab.quanqiu";
                break;
            case 5:
                evendId = "hq.tab.fenlei";
                break;
            default:
                evendId = "hq.tab.ganggu";
                break;
        }
        // Every branch, including the default, assigns a name, so a non-negative code always
        // produces one click event.
        EMLogEvent.logClick(view, evendId);
    }

    /**
     * 页面:排行板块更多
     *
     * @param rankName 排行榜名称
     */
    public static void logRankMoreClick(View view, String rankName) {
        // TextUtils.isEmpty rejects both null and the empty string before the switch. That order
        // matters, because a switch on a null String throws NullPointerException.
        if (view == null || TextUtils.isEmpty(rankName)) {
            return;
        }
        String eventId = "";
        // A switch on a String compares with equals, so a title matches only when it is exactly
        // one of these literals, with no trimming or case folding. 换手率 and 量比 map to the same id,
        // hq.ph.lb.more.
        switch (rankName) {
            case "涨幅榜":
                eventId = "hq.ph.zfb.more";
                break;
            case "跌幅榜":
                eventId = "hq.ph.dfb.more";
                break;
            case "净流入":
                eventId = "hq.ph.jlr.more";
                break;
            case "换手率":
                eventId = "hq.ph.lb.more";
                break;
            case "量比":
                eventId = "hq.ph.lb.more";
                break;
            case "成交额":
                eventId = "hq.ph.cje.more";
                break;
            case "涨速榜":
                eventId = "hq.ph.zsb.more";
                break;
            case "跌速榜":
                eventId = "hq.ph.dsb.more";
                break;
            case "净流速":
                eventId = "hq.ph.zjjls.more";
                break;
            case "板块涨速":
                eventId = "hq.ph.bkyd.more";
                break;
            case "盘口异动":
                eventId = "hq.ph.pkyd.more";
                break;
            // From this case on, the ids use the hk prefix instead of hq, although they are chosen
            // by the same title lookup.
            case "沪股通":
                eventId = "hk.ph.hgt.more";
                break;
            case "深股通":
                eventId = "hk.ph.sgt.more";
                break;
            case "知名港股":
                eventId = "hk.ph.zmgg.more";
                break;
            case "红筹股":
                eventId = "hk.ph.hcg.more";
                break;
            case "国企股":
                eventId = "hk.ph.gqg.more";
                break;
            case "蓝筹股":
                eventId = "hk.ph.lcg.more";
                break;
        }
        EMLogEvent.logClick(view, eventId);
    }

    /**
     * Only the view is checked here; any int code passes. Codes 1, 2, 4 and 5 have their own ids,
     * and no case handles 3.
     */
    public static void logGlobalMoreClick(View view, int code) {
        if (view == null) {
            return;
        }
        String evendId = "";
        switch (code) {
            case 1:
                evendId = "qq.om.more";
                break;
            case 2:
                evendId = "qq.yt.more";
                break;
            case 4:
                evendId = "qq.wh.more";
                break;
            case 5:
                evendId = "qq.zjj.more";
                break;
        }
        EMLogEvent.logClick(view, evendId);
    }

    /**
     * Maps a parent index from 0 to 3 to one of four ids. A null view or a negative index returns
     * before the switch.
     */
    public static void logHkRankClick(View view, int parentId) {
        if (view == null || parentId < 0) {
            return;
        }
        String rankingEvent = "";
        switch (parentId) {
            case 0:
                rankingEvent = "hk.ph.zmgg";
                break;
            case 1:
                rankingEvent = "hk.ph.hcg";
                break;
            case 2:
                rankingEvent = "hk.ph.gqg";
                break;
            case 3:
                rankingEvent = "hk.ph.lcg";
                break;
        }
        EMLogEvent.logClick(view, rankingEvent);
    }

    /**
     * Id 0 returns before the lookup. For any other id not put into the map in the static
     * initializer, get returns null, TextUtils.isEmpty treats null as empty, and nothing is
     * logged.
     */
    public static void logBlockCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = blockEventNames.get(categoryId);
        if (!TextUtils.isEmpty(eventName)) {
            // Unlike the click methods, this uses the application context from AppContextHolder,
            // so it needs no view.
            EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
        }
    }

    /**
     * This is the pattern every category method below follows. Id 0 returns at once, and a switch
     * picks the name for the ids it knows, here 15 to 21. Any other id leaves eventName empty, so
     * the isEmpty check returns without logging. For example, 18 yields hq.gg.etf, while 22 yields
     * nothing here and is handled by logBondCategory.
     */
    public static void logFundCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 15://   沪基金
                eventName = "hq.gg.shangzhengjj";
                break;
            case 16://   深基金
                eventName = "hq.gg.shenzhengjj";
                break;
            case 17:
                eventName = "hq.gg.fjjj";
                break;
            case 18://   ETF基金
                eventName = "hq.gg.etf";
                break;
            case 19://   LOF基金
                eventName = "hq.gg.lof";
                break;
            case 20:
                eventName = "hq.gg.fbjj";
                break;
            case 21://   货币基金
                eventName = "hq.gg.hbjj";
                break;
            default:
                break;
        }
        // Drops any id the switch did not match, since that id left eventName as the initial empty
        // string.
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 22 to 27, 30 and 32. Ids 28, 29 and 31 have no case, so they are not logged.
     */
    public static void logBondCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 22://   沪债券
                eventName = "hq.gg.shangzhengzq";
                break;
            case 23://   深债券
                eventName = "hq.gg.shenzhengzq";
                break;
            case 24:
                eventName = "hq.gg.gz";
                break;
            case 25://   地方债
                eventName = "hq.gg.dfz";
                break;
            case 26://   企业债
                eventName = "hq.gg.qyz";
                break;
            case 27://   可转债
                eventName = "hq.gg.kzz";
                break;
            case 30://   债券回购
                eventName = "hq.gg.zqhg";
                break;
            case 32://   沪深公司债
                eventName = "hq.gg.gsz";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers the contiguous ids 33 to 38; anything else falls to the default and is dropped.
     */
    public static void logConnectCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 33://   沪深港通
                eventName = "hq.gg.hsgt";
                break;
            case 34://   AH股
                eventName = "hq.gg.ahgu";
                break;
            case 35://   沪股通
                eventName = "hq.gg.hugutong";
                break;
            case 36://   港股通(港>沪)
                eventName = "hq.gg.ganggutong";
                break;
            case 37://   沪港通
                eventName = "hq.gg.hugangtong";
                break;
            case 38://   港股通(港>深)
                eventName = "hq.gg.ganggutongs";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 39 to 50. Id 47 is the only one here whose name uses the hq.qq prefix rather than
     * hq.gg.
     */
    public static void logHkCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 39:
                eventName = "hq.gg.gg";
                break;
            case 40://   主板
                eventName = "hq.gg.zhuban";
                break;
            case 41://   港创业
                eventName = "hq.gg.hkchuangye";
                break;
            case 42:
                eventName = "hq.gg.xgwl";
                break;
            case 43://   香港牛熊证
                eventName = "hq.gg.xgnxz";
                break;
            case 44:
                eventName = "hq.gg.xgzs";
                break;
            case 45://   香港热门版块
                eventName = "hq.gg.xgbk";
                break;
            case 46:
                eventName = "hq.gg.famganggu";
                break;
            case 47:
                eventName = "hq.qq.AHguyijia";
                break;
            case 48://   红筹股
                eventName = "hq.gg.hcg";
                break;
            case 49://   蓝筹股
                eventName = "hq.gg.lcg";
                break;
            case 50://   国企股
                eventName = "hq.gg.gqg";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 51 to 55; anything else is dropped by the empty-name check.
     */
    public static void logUsCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 51:
                eventName = "hq.gg.allmeigu";
                break;
            case 52://   中概股
                eventName = "hq.gg.zhonggai";
                break;
            case 53:
                eventName = "hq.gg.fammeigu";
                break;
            case 54://   美股ETF
                eventName = "hq.gg.mgetf";
                break;
            case 55://   美股指数
                eventName = "hq.gg.mgzs";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 56 to 61, all of them named under the hq.qq prefix.
     */
    public static void logShareTransferCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 56:
                eventName = "hq.qq.guzhuanxitong";
                break;
            case 57:
                eventName = "hq.qq.zszr";
                break;
            case 58:
                eventName = "hq.qq.xyzr";
                break;
            case 59:
                eventName = "hq.qq.cxc";
                break;
            case 60:
                eventName = "hq.qq.jcc";
                break;
            case 61:
                eventName = "hq.qq.lwjts";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 62 to 64; any other id ends with an empty name and logs nothing.
     */
    public static void logFinancialFuturesCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 62://   股期
                eventName = "hq.gg.guqi";
                break;
            case 63://   国债期货
                eventName = "hq.gg.guozhai";
                break;
            case 64://   A50期货
                eventName = "hq.gg.a50";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 65 to 68; any other id logs nothing.
     */
    public static void logOptionCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 65://   期权
                eventName = "hq.gg.option";
                break;
            case 66://   大商所期权
                eventName = "hq.gg.dceo";
                break;
            case 67://   郑商所期权
                eventName = "hq.gg.czceo";
                break;
            case 68:
                eventName = "hq.gg.hkexo";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 69 to 71, each named under hq.qq.
     */
    public static void logGlobalIndexCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 69:
                eventName = "hq.qq.qqzs";
                break;
            case 70:
                eventName = "hq.qq.omzs";
                break;
            case 71:
                eventName = "hq.qq.ytzs";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers the contiguous ids 72 to 87 plus 500 as a separate value. Because cases match exact
     * values, ids such as 88 or 499 log nothing here.
     */
    public static void logCommodityFuturesCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 72://   上期所
                eventName = "hq.qq.shangqisuo";
                break;
            case 73://   大商所
                eventName = "hq.qq.dashangsuo";
                break;
            case 74://   郑商所
                eventName = "hq.qq.zhenshangsuo";
                break;
            case 75:
                eventName = "hq.qq.nycomex";
                break;
            case 76://   纽约商业交易所
                eventName = "hq.qq.nymex";
                break;
            case 77://   芝加哥商业交易所
                eventName = "hq.qq.cbot";
                break;
            case 78://   伦敦金属交易所
                eventName = "hq.qq.lme";
                break;
            case 79://   纽约期货交易所
                eventName = "hq.qq.nybot";
                break;
            case 80:
                eventName = "hq.qq.ice";
                break;
            case 81:
                eventName = "hq.qq.hkinexf";
                break;
            case 82:
                eventName = "hq.qq.hkstockf";
                break;
            case 83:
                eventName = "hq.qq.metalfs";
                break;
            case 84://   汇率期货
                eventName = "hq.qq.hkcnyf";
                break;
            case 85://   新加坡交易所
                eventName = "hq.qq.sgx";
                break;
            case 86://   东京商品交易所
                eventName = "hq.qq.tocom";
                break;
            case 87://   马来西亚衍生品交易所
                eventName = "hq.qq.bmd";
                break;
            case 500://   上海国际能源交易所
                eventName = "hq.qq.ine";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 88 to 90. Id 88 follows straight after the last contiguous id of
     * logCommodityFuturesCategory but is handled only here.
     */
    public static void logSpotCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 88://   上金所
                eventName = "hq.qq.shangjinsuo";
                break;
            case 89://   国际现货
                eventName = "hq.qq.guojixianhuo";
                break;
            case 90://   贵金属
                eventName = "hq.qq.guijinshu";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * Covers ids 100 to 103; ids outside that run end with an empty name and are dropped.
     */
    public static void logForexCategory(int categoryId) {
        if (categoryId == 0) {
            return;
        }
        String eventName = "";
        switch (categoryId) {
            case 100:
                eventName = "hq.gg.exchangerate";
                break;
            case 101:
                eventName = "hq.gg.middleprice";
                break;
            case 102:
                eventName = "hq.gg.rmbxj";
                break;
            case 103:
                eventName = "hq.gg.larmb";
                break;
            default:
                break;
        }
        if (TextUtils.isEmpty(eventName)) {
            return;
        }
        EMLogEvent.logEvent(AppContextHolder.getContext(), eventName);
    }

    /**
     * A null view returns early; otherwise the same fixed event name is logged on every call.
     */
    public static void logFollowSet(View view) {
        if (view == null) {
            return;
        }
        EMLogEvent.logClick(view, "fl.gz.set");
    }

    /**
     * Same guard as logFollowSet, with its own fixed event name.
     */
    public static void logFollowClick(View view) {
        if (view == null) {
            return;
        }
        EMLogEvent.logClick(view, "fl.gz.click");
    }

    /**
     * Takes no argument and has no guard, so every call logs exactly one event with the
     * application context.
     */
    public static void logDealSwitch() {
        EMLogEvent.logEvent(AppContextHolder.getContext(), "fx.cj.qiehuan");
    }

    /**
     * 页面：个股异动
     */
    public static void logStockChangeTimeSharing() {
        // Like the other page methods that follow, this has no parameters and always logs its
        // fixed name through the application context.
        EMLogEvent.logEvent(AppContextHolder.getContext(), "fs.ggyd.ggfs");
    }

    /**
     * 全局：个股异动
     */
    public static void logStockChange() {
        EMLogEvent.logEvent(AppContextHolder.getContext(), "fs.ggyd.ggyd");
    }

    /**
     * 页面：盘口异动
     */
    public static void logMarketChange() {
        EMLogEvent.logEvent(AppContextHolder.getContext(), "xg.pkyd.dpyd");
    }

    /**
     * 页面：盘口异动-日期切换
     */
    public static void logMarketChangeDateSwitch() {
        EMLogEvent.logEvent(AppContextHolder.getContext(), "xg.pkyd.dpyd.dpyddate");
    }

    /**
     * 页面：个股异动页面-设置
     */
    public static void logStockChangeSetting() {
        EMLogEvent.logEvent(AppContextHolder.getContext(), "xg.pkyd.ggyd.setting");
    }


    // The names the category grid, the quote tabs and the fluctuation pages log by.

    public static void logBlockClick(int categoryId) {
        // Forwards unchanged, so id 0 and ids missing from the map are dropped exactly as in
        // logBlockCategory.
        logBlockCategory(categoryId);
    }

    /**
     * Forwards to logFundCategory, so only ids 15 to 21 produce an event.
     */
    public static void logFundClick(int categoryId) {
        logFundCategory(categoryId);
    }

    /**
     * Forwards to logBondCategory, with its gaps at 28, 29 and 31.
     */
    public static void logBondClick(int categoryId) {
        logBondCategory(categoryId);
    }

    /**
     * Forwards to logConnectCategory, so only ids 33 to 38 log.
     */
    public static void logConnectClick(int categoryId) {
        logConnectCategory(categoryId);
    }

    /**
     * Despite its name, this forwards to logHkCategory, so only ids 39 to 50 produce an event.
     */
    public static void logStockCategoryClick(int categoryId) {
        logHkCategory(categoryId);
    }

    /**
     * Forwards to logUsCategory, so only ids 51 to 55 log.
     */
    public static void logUsStockClick(int categoryId) {
        logUsCategory(categoryId);
    }

    /**
     * Forwards to logShareTransferCategory, so only ids 56 to 61 log.
     */
    public static void logQqCategoryClick(int categoryId) {
        logShareTransferCategory(categoryId);
    }

    /**
     * Forwards to logFinancialFuturesCategory, so only ids 62 to 64 log.
     */
    public static void logDerivativeClick(int categoryId) {
        logFinancialFuturesCategory(categoryId);
    }

    /**
     * Forwards to logOptionCategory, so only ids 65 to 68 log.
     */
    public static void logOptionClick(int categoryId) {
        logOptionCategory(categoryId);
    }

    /**
     * Forwards to logGlobalIndexCategory, so only ids 69 to 71 log.
     */
    public static void logIndexClick(int categoryId) {
        logGlobalIndexCategory(categoryId);
    }

    /**
     * Forwards to logCommodityFuturesCategory, so ids 72 to 87 and 500 log.
     */
    public static void logFuturesClick(int categoryId) {
        logCommodityFuturesCategory(categoryId);
    }

    /**
     * Forwards to logSpotCategory, so only ids 88 to 90 log.
     */
    public static void logMetalClick(int categoryId) {
        logSpotCategory(categoryId);
    }

    /**
     * Forwards to logForexCategory, so only ids 100 to 103 log.
     */
    public static void logForexClick(int categoryId) {
        logForexCategory(categoryId);
    }

    /**
     * Forwards to logFollowSet, including its null-view check.
     */
    public static void logWatchlistSetClick(View view) {
        logFollowSet(view);
    }

    /**
     * Forwards to logFollowClick, including its null-view check.
     */
    public static void logWatchlistItemClick(View view) {
        logFollowClick(view);
    }

    /**
     * Forwards to logGlobalMoreClick, which checks only the view and not the code.
     */
    public static void logQqMoreClick(View view, int code) {
        logGlobalMoreClick(view, code);
    }

    /**
     * The tab position is used directly as the code. So position 2, and any position above 5, logs
     * the same id as position 0, while a negative position logs nothing.
     */
    public static void logTabClick(View tabLayout, int position) {
        logMarketTabClick(tabLayout, position);
    }

    /**
     * The column index becomes the type unchanged. For example, columns 3 and 10 log the same id,
     * and column 0 logs like column 1.
     */
    public static void logColumnClick(View tableView, int column) {
        logRankIndicatorClick(tableView, column);
    }

    /**
     * Forwards to logDealSwitch, which logs on every call with no check.
     */
    public static void logSwitchClick() {
        logDealSwitch();
    }

    /**
     * Forwards to logMarketChange, not to logStockChange.
     */
    public static void logXgDpClick() {
        logMarketChange();
    }

    /**
     * Forwards to logMarketChangeDateSwitch.
     */
    public static void logXgDpDateClick() {
        logMarketChangeDateSwitch();
    }

    /**
     * Forwards to logStockChangeSetting, whose event name sits under the same xg.pkyd prefix as
     * the two methods above.
     */
    public static void logXgSettingClick() {
        logStockChangeSetting();
    }
}
