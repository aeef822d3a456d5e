/*
 * Binds one stock notice into the system two-line layout, with the title above the joined source
 * and time. Tapping the row opens the notice's url as a web page.
 */
package com.elveza.android.news.adapter.itemadapter;

import com.elveza.android.news.content.NewsNavigator;
import com.elveza.service.news.bean.StockItemListItem;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * A notice of a stock: title, source and time; a tap opens it.
 */
public class StockItemNoticeItemAdapter extends ItemViewAdapter<StockItemListItem> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemListItem data, int position) {
        holder.setText3(android.R.id.text1, data.getTitle());
        // An empty source or time is left out by join rather than leaving a gap.
        holder.setText3(android.R.id.text2, StockItemTexts.join(data.getSource(), data.getShowDateTime()));
        // Setting the listener on every bind keeps a recycled row from opening the previous item's
        // page.
        holder.itemView.setOnClickListener(v -> NewsNavigator.openH5Page(v.getContext(), data.getUrl()));
    }
}
