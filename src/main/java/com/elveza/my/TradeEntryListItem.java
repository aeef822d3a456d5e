package com.elveza.my;

import org.json.JSONObject;

/**
 * A list entry of the trade page configuration (a row of the content or holdings lists, or the
 * quick account-opening line).
 */
public class TradeEntryListItem extends TradeEntryCommonItem {

    /** Parses one list entry; a null object gives an empty item. */
    public static TradeEntryListItem parseData(JSONObject json) {
        TradeEntryListItem item = new TradeEntryListItem();
        if (json != null) {
            item.parseCommon(json);
        }
        return item;
    }
}
