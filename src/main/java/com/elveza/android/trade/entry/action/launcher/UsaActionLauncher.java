package com.elveza.android.trade.entry.action.launcher;

import com.elveza.android.logevent.EMLogEvent;
import com.elveza.home.config.TradeHkUsaGlobalConfigManager;
import com.elveza.my.TradeEntryCommonItem;

/**
 * Builds the launcher of a US trade home entry from its menu item: its link under the US trade
 * web server, after a login, with a title bar; withLogEvent also records the item's log event
 * when it is launched. A hidden or missing item gives no launcher.
 */
public class UsaActionLauncher {

    private final TradeEntryCommonItem item;
    private boolean logEvent;

    public UsaActionLauncher(TradeEntryCommonItem item) {
        this.item = item;
    }

    public UsaActionLauncher withLogEvent() {
        logEvent = true;
        return this;
    }

    public ActionLauncher build() {
        if (item == null || "1".equals(item.getmHide())) {
            return null;
        }
        String url = ActionLauncher.resolve(item.getmLinkUrl(), TradeHkUsaGlobalConfigManager.TR_USA);
        if (url == null || url.isEmpty()) {
            return null;
        }
        final String event = logEvent ? item.getLogevent() : null;
        return new ActionLauncher(url, true, true) {
            @Override
            public void launch(android.content.Context context) {
                if (event != null && !event.isEmpty()) {
                    EMLogEvent.w(context, event);
                }
                super.launch(context);
            }
        };
    }
}
