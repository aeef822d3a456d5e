/*
 * Converts a hot post response string into a BaseDTO. The rc, me and count values fill the header.
 * Each object in the "re" array becomes a TopPostTitleData with its id, title, click count and
 * stock bar name.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.TopPostTitleData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Turns a hot post list response into a BaseDTO holding TopPostTitleData entries.
 */
public class RespTopPostTitleData {

    /**
     * Returns null for empty input and for any parse error.
     */
    public static BaseDTO getRespData(String originalData) {
        if (TextUtils.isEmpty(originalData)) {
            return null;
        }
        BaseDTO dto = new BaseDTO();
        List<TopPostTitleData> list = new ArrayList<TopPostTitleData>();
        try {
            JSONObject jsonObject = new JSONObject(originalData);
            dto.code = jsonObject.optString("rc");
            dto.resultHint = jsonObject.optString("me");
            // optInt yields 0 when count is absent or not numeric.
            dto.count = jsonObject.optInt("count");
            JSONArray dataArray = jsonObject.optJSONArray("re");
            if (dataArray != null) {
                for (int i = 0; i < dataArray.length(); i++) {
                    // A non-object entry throws here and turns the whole result into null.
                    JSONObject item = dataArray.getJSONObject(i);
                    TopPostTitleData data = new TopPostTitleData();
                    data.postId = item.optString("post_id");
                    data.postTitle = item.optString("post_title");
                    data.postClickCount = item.optString("post_click_count");
                    JSONObject guba = item.optJSONObject("post_guba");
                    // The stock bar name comes from the nested post_guba object when one is
                    // present, otherwise from the item itself. A post_guba without stockbar_name
                    // gives an empty string, not the top-level value.
                    data.stockBarName = guba != null ? guba.optString("stockbar_name") : item.optString("stockbar_name");
                    list.add(data);
                }
            }
            dto.topPostTitleDataList = list;
            return dto;
        } catch (Exception exception) {
            return null;
        }
    }
}
