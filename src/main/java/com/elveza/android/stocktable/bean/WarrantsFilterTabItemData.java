package com.elveza.android.stocktable.bean;

import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterCondition;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterItem;
import com.elveza.android.sdk.net.socket.protocol.p5530.dto.FilterType;

/**
 * One option of a warrant filter popup: the name shown and the filter it selects (type,
 * condition and the condition's values).
 */
public class WarrantsFilterTabItemData {
    private final String itemName;
    private final FilterType filterType;
    private final FilterCondition condition;
    private final String[] contents;

    public WarrantsFilterTabItemData(String itemName, FilterType filterType, FilterCondition condition,
            String... contents) {
        this.itemName = itemName;
        this.filterType = filterType;
        this.condition = condition;
        this.contents = contents;
    }

    public String getItemName() {
        return itemName;
    }

    /** The values the option's condition compares with (for an issuer, its code). */
    public String[] getFilterContents() {
        return contents;
    }

    /** A new filter item for this option, so the fragment's selection never shares the option's. */
    public FilterItem createSelector() {
        return new FilterItem(filterType, condition, contents.clone());
    }
}
