/*
 * Turns a type-1200 group into flow items. Each object in the rows array is parsed as a type-1300
 * item through FlowItemParser, tagged with its index and collected in order. When at least one
 * news item results, a trailing button item with a fixed deep link is appended, along with a log
 * event that carries the news count. A missing rows array yields null, while rows that produce
 * nothing yield an empty array.
 */
package com.elveza.sdk.home.bean;

import com.elveza.android.logevent.bean.EmAppLogEventInfo;
import com.elveza.android.util.CollectionUtils;
import com.elveza.core.intl.text.LocaleResources;
import com.elveza.sdk.home.FlowItemParser;
import com.elveza.sdk.home.ItemParser;
import com.elveza.sdk.home.ItemTypes;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@ItemTypes(value = 1200)
public class NewsGroupParser implements ItemParser {
    @Override
    public BaseFlowItem[] parseItem(JSONObject jsonObj) {
        JSONArray rows = jsonObj.optJSONArray("rows");
        if (rows == null) {
            return null;
        }

        List<BaseFlowItem> itemList = new ArrayList<>();

        for (int i = 0; i < rows.length(); i++) {
            try {
                // 子元素按1300类型解析为资讯条目
                JSONObject childJSONObj = rows.getJSONObject(i);
                BaseFlowItem[] items = FlowItemParser.getInstance().parseItems(childJSONObj, 1300);
                // Only the first parsed item is kept, and it is cast to NewsStyleItem, the class
                // registered with type 1300.
                if (items != null && items.length > 0 && items[0] != null) {
                    NewsStyleItem newsStyleItem = (NewsStyleItem) items[0];
                    // i is the row's place in the raw array, so a skipped row leaves a gap: if row
                    // 1 fails, the kept items carry 0 and 2.
                    newsStyleItem.setPositionInGroup(i);
                    itemList.add(newsStyleItem);
                }
            } catch (JSONException e) {
                // A row that is not an object is logged and skipped, and the remaining rows still
                // parse.
                e.printStackTrace();
            }
        }

        if (!CollectionUtils.isEmpty(itemList)) {
            ButtonStyleItem buttonStyleItem = new ButtonStyleItem(LocaleResources.getString(""),
                "dfcft://newsinfomajor");
            EmAppLogEventInfo event = new EmAppLogEventInfo("information", "morenews");
            // P3 is the count taken before the button is added, so 4 news rows give "4".
            event.setP3("" + itemList.size());
            buttonStyleItem.setLogEventInfo(event);
            itemList.add(buttonStyleItem);
        }
        BaseFlowItem[] result = new BaseFlowItem[itemList.size()];
        return itemList.toArray(result);
    }
}
