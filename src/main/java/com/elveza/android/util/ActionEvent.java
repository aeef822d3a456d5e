package com.elveza.android.util;

import com.elveza.android.logevent.EMLogEvent;

/**
 * Names of the click events that pages report for their tabs, menus and sortable columns, and
 * the report of a custom URL that a banner opens.
 */
public class ActionEvent {

    /** Bottom tabs of the stock page: guba, news, quote, F10, related, group. */
    public static final String[] BOTTOM_TAB_EVENTS = {
            "fx.btn.guba", "fx.btn.news", "fx.btn.pankou", "fx.btn.f10", "fx.btn.xiangguan", "fx.btn.zuhe"};

    /** The five tabs of the home shell. */
    public static final String[] HOME_TAB_ACTIONS = {
            "tab.shouye", "tab.dongtai", "tab.zixuan", "tab.hangqing", "tab.jiaoyi"};

    /** Tabs of the self-stock news list: all, news, notices, reports. */
    public static final String[] SELF_NEWS_TABS = {
            "zx.tab.all", "zx.tab.xw", "zx.tab.gg", "zx.tab.yb"};

    /** Tabs of the virtual portfolio trade page: buy, sell, cancel, entrusts, positions. */
    public static final String[] TRADE_TAB_EVENTS = {
            "vpf.trade.buy", "vpf.trade.sell", "vpf.trade.cancel", "vpf.trade.entrust", "vpf.trade.position"};

    /** Items of the decision menu, by position. */
    public static final String[] DECISION_MENU_EVENTS = numbered("jc.menu.", 16);

    /** Sort clicks by list kind, then by column (column 1 at index 0). */
    public static final String[][] SORT_EVENTS = {
            numbered("hq.sort.0.", 24), numbered("hq.sort.1.", 24),
            numbered("hq.sort.2.", 24), numbered("hq.sort.3.", 24)};

    private static String[] numbered(String prefix, int count) {
        String[] names = new String[count];
        for (int i = 0; i < count; i++) {
            names[i] = prefix + (i + 1);
        }
        return names;
    }

    /** Reports that {@code url}, matched by {@code customURL}, was opened. */
    public static void dispatch(CustomURL customURL, String url) {
        EMLogEvent.logClick(customURL == null ? "" : customURL.name(), url);
    }
}
