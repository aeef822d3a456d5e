/*
 * Drops ads that have reached their daily display cap, returning a new list and leaving the input
 * list untouched.
 */
package com.elveza.android.ad.filter;

import com.elveza.android.ad.AdFilter;
import com.elveza.android.ad.DailyCappedAd;
import com.elveza.android.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

public class CountLimitFilter< T extends DailyCappedAd > implements AdFilter<T> {

    @Override
    public List<T> filter(List<T> items) {
        // An input that CollectionUtils reports as empty is returned as the same object, not as a
        // fresh list.
        if(CollectionUtils.isEmpty(items))
            return items;

        List<T> filteredItems = new ArrayList<>();
        for(T ad : items) {
            //广告浏览过滤
            if(ad.getMaxCount() == -1 || ad.getCurrentCountOfDay() < ad.getMaxCount()){
                filteredItems.add(ad);
            }
        }
        return filteredItems;
    }
}
