package com.elveza.my;

import org.json.JSONObject;

/**
 * A grid entry of the trade page configuration; besides the common fields it has a highlighted
 * text shown as a badge (also set at run time, e.g. the count of new stocks).
 */
public class TradeEntryGridItem extends TradeEntryCommonItem {

    private static final String KEY_IMPORT_TEXT = "importtext";

    private String mImportText;

    /** Parses one grid entry; a null object gives an empty item. */
    public static TradeEntryGridItem parseData(JSONObject json) {
        TradeEntryGridItem item = new TradeEntryGridItem();
        if (json != null) {
            item.parseCommon(json);
            item.mImportText = json.optString(KEY_IMPORT_TEXT);
        }
        return item;
    }

    public String getmImportText() {
        return mImportText;
    }

    public void setmImportText(String importText) {
        this.mImportText = importText;
    }
}
