/*
 * Declares conversions of trade entry items: one item, a flat list, or a list of groups. The list
 * and group forms take a skipFilter flag, and IFilter gives a per-item boolean decision.
 */
package com.elveza.home.config;

import com.elveza.my.TradeEntryCommonItem;

import java.util.List;

public interface IConfigDataMapper {
    interface IFilter {
        boolean filterItem(TradeEntryCommonItem item);
    }

    List<? extends List<? extends TradeEntryCommonItem>> convertGroup(List<? extends List<? extends TradeEntryCommonItem>> entryGroups, boolean skipFilter);

    /**
     * Convert data item
     */
    TradeEntryCommonItem convertItem(TradeEntryCommonItem item);

    List<? extends TradeEntryCommonItem> convertList(List<? extends TradeEntryCommonItem> entryList, boolean skipFilter);
}
