package com.elveza.sdk.home.bean;

import com.elveza.android.util.JsonUtil;

import org.json.JSONObject;

/**
 * A feed item showing a question and its answer, read from the entry's itemData.
 * It carries no {@link com.elveza.sdk.home.ItemTypes}: no infoType of the feed is tied to it
 * here, so FlowItemParser passes over it.
 */
public class QaItem extends BaseFlowItem {

    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObject) {
        return new BaseFlowItem[]{JsonUtil.fromJson(jsonObject.toString(), QaItem.class)};
    }
}
