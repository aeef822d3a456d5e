/*
 * Splices ad items into a news list at configured positions. setAds must run first: it turns each
 * ad's one-based positions into zero-based keys of a sorted map. insertAds then walks those keys
 * in ascending order and puts one ad per position into the caller's list.
 */
package com.elveza.android.news.content;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.elveza.android.ad.AdUtils;
import com.elveza.android.util.CollectionUtils;
import com.elveza.sdk.home.bean.old.MarketAdResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class AdInserter {

    private TreeMap<Integer, List<MarketAdResponse.AdItem>> adsByPosition = new TreeMap<>();

    private AdInserter() {
    }

    public static AdInserter create() {
        return new AdInserter();
    }

    /**
     * An order number of "1,3" gives keys 0 and 2, each holding its own clone whose order number
     * is rewritten to "0" or "2". A part that fails to parse, such as " 3" with a space, drops
     * only that position.
     */
    public void setAds(List<MarketAdResponse.AdItem> ads) {
        adsByPosition.clear();
        if (CollectionUtils.isEmpty(ads)) {
            return;
        }
        for (MarketAdResponse.AdItem ad : ads) {
            if (TextUtils.isEmpty(ad.getAdordernumber())) {
                continue;
            }
            String[] positionStr = ad.getAdordernumber().split(",");
            for (String position : positionStr) {
                try {
                    Integer key = Integer.parseInt(position) - 1;
                    List<MarketAdResponse.AdItem> items = adsByPosition.get(key);
                    if (items == null) {
                        items = new ArrayList<>();
                        adsByPosition.put(key, items);
                    }
                    MarketAdResponse.AdItem item = (MarketAdResponse.AdItem) ad.clone();
                    item.setAdordernumber(String.valueOf(key));
                    if (!items.contains(item)) {
                        items.add(item);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Returns newsItems itself, changed in place, so it must be mutable. With columnLatestId <= 0,
     * any AdItem from an earlier call is removed first; otherwise existing items stay and
     * positions below the id are skipped.
     */
    @Nullable
    public List<Object> insertAds(List<Object> newsItems, int columnLatestId) {
        if (CollectionUtils.isEmpty(newsItems) || adsByPosition.size() == 0) {
            return newsItems;
        }

        List<Object> result = newsItems;
        if (columnLatestId <= 0) {
            result = new ArrayList<>();
            for (Object o : newsItems) {
                if (!(o instanceof MarketAdResponse.AdItem)) {
                    result.add(o);
                }
            }
        }

        // Ascending order makes each key the ad's final index, since every insert shifts what
        // follows: for [a,b,c] with ads at 0 and 2, the list becomes [ad,a,b,c] and then
        // [ad,a,ad,b,c].
        for (Map.Entry<Integer, List<MarketAdResponse.AdItem>> entry : adsByPosition.entrySet()) {
            int position = entry.getKey();

            //位置小于 columnId 的会被过滤
            if (position < columnLatestId) {
                continue;
            }

            //位置超出 size 的忽略
            if (position > result.size()) {
                continue;
            }

            List<MarketAdResponse.AdItem> ads = entry.getValue();
            insertAdAt(result, AdUtils.randomItem(ads), position);
        }

        if (result != newsItems) {
            newsItems.clear();
            newsItems.addAll(result);
            result = newsItems;
        }
        return result;
    }

    /**
     * An equal element already in the list is moved to position only if it is an AdItem. A
     * position equal to size is rejected, so an ad is never appended at the end.
     */
    private static void insertAdAt(List<Object> list, Object t, int position) {
        if (list == null || t == null || position >= list.size()) {
            return;
        }

        int index = list.indexOf(t);
        if (index < 0) {
            list.add(position, t);
        } else {
            if (!(list.get(index) instanceof MarketAdResponse.AdItem)) {
                return;
            }
            list.remove(index);
            list.add(position, t);
        }
    }
}
