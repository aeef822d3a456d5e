/*
 * Turns JSON arrays of ad entries into HomePageData lists tagged with a caller-supplied position,
 * and swaps such a list into an existing shared list in one locked step.
 */
package com.elveza.home.util;

import androidx.annotation.NonNull;

import com.elveza.home.bean.HomePageData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomePageDataParser {

    /**
     * Builds a fresh list from each array element's parseData result at the given position,
     * dropping nulls. A null array gives an empty list, and a JSONException stops the loop but
     * keeps the entries already added.
     */
    public static List<HomePageData> parseHomePageList(JSONArray jsonArray, @NonNull int position) {
        List<HomePageData> arrayList = new ArrayList<>();
        if (jsonArray != null) {
            try {
                for (int i = 0; i < jsonArray.length(); i++) {
                    HomePageData gData = HomePageData.parseData(jsonArray.get(i).toString(), position);
                    if (gData != null) {
                        arrayList.add(gData);
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return arrayList;
    }

    /**
     * 解析json中的列表项
     * @param jsonObject Json对象
     * @param key 取列表项的键
     * @param position 对应的广告位
     * @return HomePageData列表
     */
    public static List<HomePageData> parseHomePageListFromObject(JSONObject jsonObject, String key, int position) {
        return jsonObject != null ? parseHomePageList(jsonObject.optJSONArray(key), position) : new ArrayList<>();
    }

    /**
     * 将list的内容替换成新的内容
     * @param originalList 被替换内容的List
     * @param newList 用来替换的新内容的List
     * @param <T> 列表项的类型
     */
    public static <T> void replaceListContents(List<T> originalList, List<T> newList) {
        // Locks the list itself, the same monitor a Collections.synchronizedList wrapper uses by
        // default, so other synchronized calls on it never see the list between clear and addAll.
        synchronized (originalList) {
            originalList.clear();
            originalList.addAll(newList);
        }
    }
}
