package com.elveza.android.trade.entry.action.launch;

import com.elveza.my.TradeEntryCommonItem;

/**
 * Builds the launcher of a Hong Kong trade home entry from its menu item: its link under the Hong
 * Kong trade web server, after a login, with a title bar. A hidden or missing item gives no
 * launcher.
 */
public class EntryBuilder {

    private final TradeEntryCommonItem item;
    private String url;

    public EntryBuilder(TradeEntryCommonItem item) {
        this.item = item;
    }

    /** Works out the address. */
    public EntryBuilder prepare() {
        url = item == null ? null : ActionLauncher.resolveHk(item.getmLinkUrl());
        return this;
    }

    public ActionLauncher build() {
        if (item == null || "1".equals(item.getmHide()) || url == null || url.isEmpty()) {
            return null;
        }
        return new ActionLauncher(url, true, true, false);
    }
}
