/*
 * Converts config entry groups and lists into new lists of converted items. Each item is cloned,
 * its icon url gets a base URL prefix, and it gets a log event chosen from its menu name.
 * convertGroup calls convertList for each inner list. convertList calls convertItem for each
 * non-null entry, then, when shouldHide is true, drops the items that any registered filter
 * matches. Filters live in a list created on the first addFilter call. This class registers none,
 * so here shouldHide(item) is false unless a subclass or caller adds a filter. Null inputs give
 * null results.
 */
package com.elveza.android.trade.entry;

import android.text.TextUtils;

import com.elveza.home.config.IConfigDataMapper;
import com.elveza.home.config.TradeGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;

import java.util.ArrayList;
import java.util.List;

public class TradeEntryMapper implements IConfigDataMapper {

    /**
     * Matches only when the hide value equals "1"; a null hide value does not match. It is an
     * anonymous class without equals, so each mapper holds its own object, and addFilter skips
     * only a repeat of that same instance.
     */
    public IFilter hideFilter = new IFilter() {
        @Override
        public boolean filterItem(TradeEntryCommonItem item) {
            return "1".equals(item.getmHide());
        }
    };
    /**
     * Null until addFilter first runs; the filters are checked in the order they were added.
     */
    protected List<IFilter> filters;

    @Override
    public List<? extends List<? extends TradeEntryCommonItem>> convertGroup(List<? extends List<? extends TradeEntryCommonItem>> entryGroup, boolean shouldHide) {
        // Example: a group of two lists, the second null, gives a new group of two whose second
        // element is null; the order of the lists is kept.
        List<List<? extends TradeEntryCommonItem>> newEntryGroup = null;
        if (entryGroup != null) {
            newEntryGroup = new ArrayList<>();
            for (List<? extends TradeEntryCommonItem> list : entryGroup) {
                // Every inner list is converted with the same shouldHide flag.
                newEntryGroup.add(convertList(list, shouldHide));
            }
        }
        return newEntryGroup;
    }

    @Override
    public List<? extends TradeEntryCommonItem> convertList(List<? extends TradeEntryCommonItem> entryList, boolean shouldHide) {
        List<TradeEntryCommonItem> newEntryList = null;
        TradeEntryCommonItem newItem;
        if (entryList != null) {
            newEntryList = new ArrayList<>();
            for (TradeEntryCommonItem entry : entryList) {
                // Null entries are skipped and never reach convertItem or the filters.
                if (entry == null) {
                    continue;
                }
                newItem = convertItem(entry);
                // 此时此处的newItem一定不为空
                if (!shouldHide || !shouldHide(newItem)) {
                    // The filters run only when shouldHide is true. Example with
                    // FilteringEntryMapper and items whose hide values are "1", "0" and null: with
                    // true, the last two are kept; with false, all three are kept.
                    newEntryList.add(newItem);
                }
            }
        }
        return newEntryList;
    }

    @Override
    public TradeEntryCommonItem convertItem(TradeEntryCommonItem entry) {
        TradeEntryCommonItem newEntry = null;
        if (entry != null) {
            // All changes are made on the object that clone() returns, and that object is what the
            // method gives back; a null entry gives null.
            newEntry = entry.clone();
            // The prefix is joined by plain string concatenation. A null icon url therefore
            // becomes the base followed by the text null, and converting an already converted item
            // adds the prefix a second time.
            newEntry.setmIconUrl(
                    TradeGlobalConfigManager.TRADE_BASE_RES_URL + newEntry.getmIconUrl()
            );
            // The log event is chosen from the clone's menu name after the icon url has been
            // changed.
            setLogEvent(newEntry);
        }
        return newEntry;
    }

    /**
     * A null entry, or a null or empty menu name, leaves the log event unchanged; otherwise every
     * path through the switch sets one.
     */
    protected void setLogEvent(TradeEntryCommonItem entry) {
        if (entry == null) {
            return;
        }

        String menuName = entry.getmMenuName();
        if (!TextUtils.isEmpty(menuName)) {
            // Matching is exact and case sensitive, using String equals. For example, "list_tzlc"
            // gives "jy.btn.lccp", while "LIST_TZLC" falls through to default.
            switch (menuName) {
                // 功能列表
                case "list_hgt":
                    entry.setLogevent("jy.btn.hgt");
                    break;
                case "list_sgt":
                    entry.setLogevent("jy.btn.sgt");
                    break;
                case "list_ggt":
                    entry.setLogevent("jy.btn.ggt");
                    break;
                case "list_rzrq":
                    entry.setLogevent("jy.btn.rzrq");
                    break;
                case "list_ttb":
                    entry.setLogevent("jy.btn.ttb");
                    break;
                case "list_tzlc":
                    entry.setLogevent("jy.btn.lccp");
                    break;
                case "list_gznhg":
                    entry.setLogevent("jy.btn.gznhg");
                    break;
                case "list_cfd":
                    entry.setLogevent("jy.btn.cfd");
                    break;
                case "list_accountana":
                    entry.setLogevent("jy.btn.zhfx");
                    break;
                case "list_stockcompetition":
                    entry.setLogevent("jy.btn.cgds");
                    break;
                // These three list items use events without the btn segment; for example,
                // list_hktrade gives jy.ggjy.
                case "list_hktrade":
                    entry.setLogevent("jy.ggjy");
                    break;
                case "list_ustrade":
                    entry.setLogevent("jy.mgjy");
                    break;
                case "list_fundtrade":
                    entry.setLogevent("jy.jjjy");
                    break;
                // 常用功能
                case "grid_buy":
                    // The grid items in this group map to jy.btn events; for example, grid_cancel
                    // gives jy.btn.cd.
                    entry.setLogevent("jy.btn.buy");
                    break;
                case "grid_sell":
                    entry.setLogevent("jy.btn.sell");
                    break;
                case "grid_cancel":
                    entry.setLogevent("jy.btn.cd");
                    break;
                case "grid_position":
                    entry.setLogevent("jy.btn.zjcc");
                    break;
                case "grid_entrustdeal":
                    entry.setLogevent("jy.btn.wtcj");
                    break;
                case "grid_newstock":
                    entry.setLogevent("jy.btn.xgsg");
                    break;
                case "grid_more":
                    entry.setLogevent("jy.btn.more");
                    break;
                case "grid_transfer":
                    entry.setLogevent("jy.btn.yzzz");
                    break;
                // 港股通
                case "list_ggt_jycx":
                    // The cases in this group map to events under the ggt prefix.
                    entry.setLogevent("ggt.jycx");
                    break;
                case "list_ggt_hlcx":
                    entry.setLogevent("ggt.hlcx");
                    break;
                case "list_ggt_bdcx":
                    entry.setLogevent("ggt.bdcx");
                    break;
                case "list_ggt_yecx":
                    entry.setLogevent("ggt.yecx");
                    break;
                case "grid_ggt_buy":
                    entry.setLogevent("ggt.mr");
                    break;
                case "grid_ggt_sell":
                    entry.setLogevent("ggt.mc");
                    break;
                case "grid_ggt_cancel":
                    entry.setLogevent("ggt.cd");
                    break;
                case "grid_ggt_position":
                    entry.setLogevent("ggt.ggcc");
                    break;
                case "grid_ggt_entrustdeal":
                    entry.setLogevent("ggt.wtcj");
                    break;
                // 港股
                case "grid_hk_buy":
                    // HK grid items use the jy.gg prefix, and the US grid items further down use
                    // jy.mg.
                    entry.setLogevent("jy.gg.buy");
                    break;
                case "grid_hk_sell":
                    entry.setLogevent("jy.gg.sell");
                    break;
                case "grid_hk_cancel":
                    entry.setLogevent("jy.gg.cd");
                    break;
                case "grid_hk_position":
                    entry.setLogevent("jy.gg.zjcc");
                    break;
                case "grid_hk_dealquery":
                    entry.setLogevent("jy.gg.cjcx");
                    break;
                case "grid_hk_entrustquery":
                    entry.setLogevent("jy.gg.wtcx");
                    break;
                case "grid_hk_newstock":
                    entry.setLogevent("jy.gg.xgsg");
                    break;
                case "grid_hk_companyaction":
                    entry.setLogevent("jy.gg.gsxd");
                    break;
                // The US and HK names share one event per pair, so either list_usa_crjzy or
                // list_hk_crjzy gives "jy.gm.crjzy".
                case "list_usa_crjzy":
                case "list_hk_crjzy":
                    entry.setLogevent("jy.gm.crjzy");
                    break;
                case "list_usa_hbdh":
                case "list_hk_hbdh":
                    entry.setLogevent("jy.gm.hbdh");
                    break;
                case "list_usa_queryprocessing":
                case "list_hk_queryprocessing":
                    entry.setLogevent("jy.gm.cxbl");
                    break;
                case "list_usa_hstrade":
                case "list_hk_hstrade":
                    entry.setLogevent("jy.gm.hsjy");
                    break;
                case "list_usa_fundtrade":
                case "list_hk_fundtrade":
                    entry.setLogevent("jy.gm.jjjy");
                    break;
                // 美股
                case "grid_usa_buy":
                    entry.setLogevent("jy.mg.buy");
                    break;
                case "grid_usa_sell":
                    entry.setLogevent("jy.mg.sell");
                    break;
                case "grid_usa_cancel":
                    entry.setLogevent("jy.mg.cd");
                    break;
                case "grid_usa_position":
                    entry.setLogevent("jy.mg.zjcc");
                    break;
                case "grid_usa_dealquery":
                    entry.setLogevent("jy.mg.cjcx");
                    break;
                case "grid_usa_entrustquery":
                    entry.setLogevent("jy.mg.wtcx");
                    break;
                case "grid_usa_deliveryquery":
                    entry.setLogevent("jy.mg.jgcx");
                    break;
                case "grid_usa_commissionpackage":
                    entry.setLogevent("jy.mg.yjtc");
                    break;
                // 个人设置
                case "pocket_grid_dayent":
                    // Each personal settings item maps to a jy.hs.grsz event.
                    entry.setLogevent("jy.hs.grsz.drwt");
                    break;
                case "pocket_grid_histent":
                    entry.setLogevent("jy.hs.grsz.lswt");
                    break;
                case "pocket_grid_bankstatement":
                    entry.setLogevent("jy.hs.grsz.yhls");
                    break;
                case "pocket_grid_histdeal":
                    entry.setLogevent("jy.hs.grsz.lscj");
                    break;
                case "pocket_grid_custdata":
                    entry.setLogevent("jy.hs.grsz.yhzl");
                    break;
                case "pocket_grid_changepassword":
                    entry.setLogevent("jy.hs.grsz.mmxg");
                    break;
                case "pocket_grid_transfer":
                    entry.setLogevent("jy.hs.grsz.yzzz");
                    break;
                // Both of these names give the same event.
                case "pocket_grid_accounttransfer":
                case "pocket_grid_businesstransaction":
                    entry.setLogevent("jy.hs.grsz.zhzr");
                    break;
                case "pocket_grid_newstockassignment":
                    entry.setLogevent("jy.hs.grsz.xgph");
                    break;
                case "pocket_grid_accountinformation":
                    entry.setLogevent("jy.hs.grsz.zhxx");
                    break;
                case "pocket_grid_newstocksuccess":
                    entry.setLogevent("jy.hs.grsz.xgzq");
                    break;
                case "pocket_grid_updateidcard":
                    entry.setLogevent("jy.hs.grsz.sfzgx");
                    break;
                case "pocket_grid_signedagreement":
                    entry.setLogevent("jy.hs.grsz.yqxy");
                    break;
                case "pocket_grid_gemchange":
                    entry.setLogevent("jy.hs.grsz.cybzq");
                    break;
                case "pocket_grid_retiesphone":
                    entry.setLogevent("jy.hs.grsz.cbsjh");
                    break;
                case "pocket_grid_deliveryorder":
                    entry.setLogevent("jy.hs.grsz.jgd");
                    break;
                case "pocket_grid_daydeal":
                    entry.setLogevent("jy.hs.grsz.drcj");
                    break;
                case "pocket_grid_risklevel":
                    entry.setLogevent("jy.hs.grsz.fxzj");
                    break;
                case "pocket_grid_quickloginsetting":
                    entry.setLogevent("jy.hs.grsz.dlsz");
                    break;
                case "pocket_grid_changebank":
                    entry.setLogevent("jy.hs.grsz.yhbg");
                    break;
                // Any other non-empty name sets the log event to the empty string rather than
                // keeping the cloned value.
                default:
                    entry.setLogevent("");
                    break;
            }
        }
    }

    /**
     * Creates the list lazily and skips a filter it already contains (by equals), so each filter
     * runs once per check; it returns this so calls can be chained.
     */
    public IConfigDataMapper addFilter(IFilter filter) {
        if (this.filters == null) {
            this.filters = new ArrayList<>();
        }
        if (!this.filters.contains(filter)) {
            this.filters.add(filter);
        }
        return this;
    }

    /**
     * Returns true at the first matching filter, so later filters are not called; with no filters
     * registered it returns false.
     */
    protected boolean shouldHide(TradeEntryCommonItem item) {
        if (filters != null) {
            for (IFilter filter : filters) {
                if (filter.filterItem(item)) {
                    return true;
                }
            }
        }
        return false;
    }
}
