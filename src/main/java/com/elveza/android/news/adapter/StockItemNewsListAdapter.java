/*
 * Multi-type adapter that gives every item view type 0, so each row is drawn by a
 * StockItemNewsItemAdapter; type 1 and any other value yield no item adapter.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.news.adapter.itemadapter.StockItemNewsItemAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.ItemViewAdapter;
import com.elveza.emis.lib.ui.recyclerview.multi.MultiRecyclerViewAdapter;

public class StockItemNewsListAdapter extends MultiRecyclerViewAdapter {

    @Override
    public int getViewType(Object item, int position) {
        return 0;
    }

    @Override
    public ItemViewAdapter onCreateItemViewAdapter(int viewType) {
        switch (viewType) {
            case 0:
                return new StockItemNewsItemAdapter();
            case 1:
            default:
                return null;
        }
    }

}
