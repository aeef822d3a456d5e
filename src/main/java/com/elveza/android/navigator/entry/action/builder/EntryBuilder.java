package com.elveza.android.navigator.entry.action.builder;

import com.elveza.my.TradeEntryCommonItem;

/**
 * Builds the launcher of a Hong Kong trade entry item (see {@link ActionBuilder}).
 */
public class EntryBuilder extends ActionBuilder {

    public EntryBuilder(TradeEntryCommonItem item) {
        super(item);
    }

    @Override
    public EntryBuilder prepare() {
        super.prepare();
        return this;
    }
}
