/*
 * Registers the inherited hideFilter, so items flagged "1" can be dropped.
 */
package com.elveza.android.trade.entry;

public class FilteringEntryMapper extends TradeEntryMapper {

    public FilteringEntryMapper() {
        super();

        addFilter(hideFilter);
    }
}
