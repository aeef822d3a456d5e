/*
 * Binds one event reminder into the system two-line layout: the date and type share the first
 * line, and the content fills the second.
 */
package com.elveza.android.news.adapter.itemadapter;

import com.elveza.service.news.bean.StockItemNoticeEventReminderResp;

import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * An event reminder of a stock: date and type, then the content.
 */
public class StockItemEventReminderItemAdapter extends ItemViewAdapter<StockItemNoticeEventReminderResp.ListItem> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_2;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, StockItemNoticeEventReminderResp.ListItem data, int position) {
        // join drops empty parts, so a reminder without a type shows only its date, with no
        // trailing spaces.
        holder.setText3(android.R.id.text1, StockItemTexts.join(data.getDate(), data.getType()));
        holder.setText3(android.R.id.text2, data.getContent());
    }
}
