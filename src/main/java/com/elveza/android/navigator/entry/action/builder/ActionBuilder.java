package com.elveza.android.navigator.entry.action.builder;

import com.elveza.my.TradeEntryCommonItem;

/**
 * Builds the launcher of an item of the Hong Kong trade configuration; its link may be an
 * address, a path on the Hong Kong trade server or a menu name. A missing or hidden item, or one
 * without a link, gives none.
 */
public class ActionBuilder {

    private final TradeEntryCommonItem item;
    private String target;

    public ActionBuilder(TradeEntryCommonItem item) {
        this.item = item;
    }

    /** Works out the address. */
    public ActionBuilder prepare() {
        target = item == null || "1".equals(item.getmHide()) ? null : ActionLauncher.resolveHk(item.getmLinkUrl());
        return this;
    }

    public ActionLauncher build() {
        if (target == null) {
            prepare();
        }
        return target == null || target.isEmpty() ? null : new ActionLauncher(target);
    }
}
