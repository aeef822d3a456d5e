package com.elveza.android.navigation.action.core.launch;

import com.elveza.my.TradeEntryCommonItem;

/**
 * Makes the launcher of an item of the trade configuration; a missing or hidden item, or one
 * without a link, gives none.
 */
public class ActionBuilder {

    private final TradeEntryCommonItem item;
    private ActionLauncher launcher;

    public ActionBuilder(TradeEntryCommonItem item) {
        this.item = item;
    }

    public ActionBuilder build() {
        launcher = null;
        if (item != null && !"1".equals(item.getmHide())) {
            String url = ActionLauncher.resolve(item.getmLinkUrl(), null);
            if (url != null && !url.isEmpty()) {
                launcher = new ActionLauncher(url);
            }
        }
        return this;
    }

    public ActionLauncher getLauncher() {
        return launcher;
    }
}
