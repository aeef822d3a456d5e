/*
 * Turns a bar-list response JSON string into a BaseDTO holding the "rc" code, the "me" hint, the
 * count and a list of bar entries built from the "re" array. Every field is read with optX, so
 * missing keys become "" or 0, and each entry gets a summary text from getSoDescription. Empty
 * input or any parse exception returns null, so callers see the same result for both.
 */
package com.elveza.android.gubainfo.network.resp;

import android.text.TextUtils;

import com.elveza.android.gubainfo.network.bean.BaseDTO;
import com.elveza.android.gubainfo.network.bean.GubaListData;
import com.elveza.core.format.NumberFormatter;
import com.elveza.core.intl.text.LocaleResources;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class RespGubaListData {

    public static BaseDTO getRespData(String originalData) {
        if (TextUtils.isEmpty(originalData)) {
            return null;
        }
        BaseDTO dto = new BaseDTO();
        List<GubaListData> gubaListDataList = new ArrayList<GubaListData>();
        try {
            JSONObject jsonObject = new JSONObject(originalData);
            // The result code is kept as a string; comparing it to a success value is up to the
            // caller.
            String rc = jsonObject.optString("rc");
            String me = jsonObject.optString("me");
            int count = jsonObject.optInt("count");
            dto.code = rc;
            dto.resultHint = me;
            dto.count = count;
            JSONArray dataArray = jsonObject.optJSONArray("re");
            // A missing or empty "re" array still returns a DTO with an empty list rather than
            // null.
            if (dataArray != null && dataArray.length() > 0) {
                JSONObject innerObject = null;
                for (int i = 0; i < dataArray.length(); i++) {
                    GubaListData contentLst = new GubaListData();
                    // An element that is not an object throws here; the catch then drops the whole
                    // result, including entries already parsed.
                    innerObject = dataArray.getJSONObject(i);
                    contentLst.stockType = innerObject.optString("stockbar_type");
                    contentLst.fansCount = innerObject.optString("stockbar_fans_count");
                    contentLst.postCount = innerObject.optString("stockbar_post_count");
                    contentLst.stockCode = innerObject.optString("stockbar_code");
                    contentLst.stockName = innerObject.optString("stockbar_name");
                    contentLst.stockMarket = innerObject.optString("stockbar_market");
                    contentLst.stockbarQuote = innerObject.optInt("stockbar_quote");
                    contentLst.stockbarCategory = innerObject.optInt("stockbar_category");
                    contentLst.stockbarExchange = innerObject.optInt("stockbar_exchange");
                    String stockFollow = innerObject.optString("stockbar_is_following");
                    // Only the text "true" sets the flag; optString renders a JSON boolean true as
                    // "true" too, while a missing key gives "" and so false.
                    if ("true".equals(stockFollow)) {
                        contentLst.isStockFollowing = true;
                    } else {
                        contentLst.isStockFollowing = false;
                    }
                    contentLst.soDescription = getSoDescription(contentLst.fansCount, contentLst.postCount);
                    gubaListDataList.add(contentLst);
                }
            }
            dto.gubaListDataList = gubaListDataList;
            return dto;
        } catch (Exception exception) {
            return null;
        }
    }

    /**
     * Builds a localized text, then the post count as formatted by NumberFormatter, then a second
     * localized text; the fans count argument plays no part in the result.
     */
    public static String getSoDescription(String fansCount, String postCount) {
        String postL = NumberFormatter.formatCountString(postCount);
        StringBuilder res = new StringBuilder();
        res.append(LocaleResources.getString("sfsppw"));
        res.append(postL);
        res.append(LocaleResources.getString("ocplig"));
        return res.toString();
    }
}
