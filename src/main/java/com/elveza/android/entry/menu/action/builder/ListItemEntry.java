package com.elveza.android.entry.menu.action.builder;

import com.elveza.my.TradeEntryCommonItem;

/**
 * An entry of the trade menu list: its address and whether it needs a login and shows a title
 * bar. A hidden or missing item gives no launcher.
 */
public class ListItemEntry {

    private final String url;
    private final boolean needLogin;
    private final boolean showTitleBar;
    private final boolean hidden;

    public ListItemEntry(TradeEntryCommonItem item) {
        this(item == null ? null : ActionLauncher.resolveHk(item.getmLinkUrl()), true, true,
                item == null || "1".equals(item.getmHide()));
    }

    ListItemEntry(String url, boolean needLogin, boolean showTitleBar, boolean hidden) {
        this.url = url;
        this.needLogin = needLogin;
        this.showTitleBar = showTitleBar;
        this.hidden = hidden;
    }

    public ListItemEntry create() {
        return this;
    }

    public ActionLauncher toLauncher() {
        return hidden || url == null ? null : new ActionLauncher(url, needLogin, showTitleBar);
    }
}
