package com.elveza.android.entry.menu.action.builder;

import com.elveza.my.TradeEntryCommonItem;

/**
 * Makes the launcher of an item of the trade configuration (see {@link ListItemEntry}).
 */
public class ActionBuilder {

    private final TradeEntryCommonItem item;

    public ActionBuilder(TradeEntryCommonItem item) {
        this.item = item;
    }

    public ActionLauncher buildLauncher() {
        return new ListItemEntry(item).toLauncher();
    }
}
