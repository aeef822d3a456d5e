package com.elveza.android.bridge.action.entry.builder;

import com.elveza.my.TradeEntryCommonItem;

/**
 * Makes the launcher of an item of the trade configuration; there is none for a missing item.
 */
public class ActionBuilder {

    private final TradeEntryCommonItem item;

    public ActionBuilder(TradeEntryCommonItem item) {
        this.item = item;
    }

    public ActionLauncher build() {
        return item == null ? null : new ActionLauncher(ActionLauncher.resolveHk(item.getmLinkUrl()), true);
    }
}
