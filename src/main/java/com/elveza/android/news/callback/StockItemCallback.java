/*
 * Contract for binding a stock item into a list row at a position and testing it against a filter
 * text.
 */
package com.elveza.android.news.callback;

import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;
import com.elveza.service.news.bean.StockItemListItem;

public interface StockItemCallback {
    void bindItem(RecyclerViewHolder holder, StockItemListItem item, int position);

    boolean matchesFilter(String text);
}
