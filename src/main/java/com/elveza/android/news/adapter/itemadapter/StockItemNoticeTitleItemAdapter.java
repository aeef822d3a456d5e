/*
 * Shows a section-title string as the only line of the system one-line layout, with no click
 * handling.
 */
package com.elveza.android.news.adapter.itemadapter;


import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.RecyclerViewHolder;

/**
 * A section title in a stock's notice list.
 */
public class StockItemNoticeTitleItemAdapter extends ItemViewAdapter<String> {

    @Override
    protected int onGetLayoutId() {
        return android.R.layout.simple_list_item_1;
    }

    @Override
    public void bindData(RecyclerViewHolder holder, String data, int position) {
        // The string is shown as given, without trimming or an empty check.
        holder.setText3(android.R.id.text1, data);
    }
}
