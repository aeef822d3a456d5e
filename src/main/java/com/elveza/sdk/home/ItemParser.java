package com.elveza.sdk.home;

import com.elveza.sdk.home.bean.BaseFlowItem;

import org.json.JSONObject;

/**
 * @see BaseFlowItem
 */
public interface ItemParser {
    /**
     * @param itemData 列表项的 itemData
     */
    BaseFlowItem[] parseItem(JSONObject itemData);
}
