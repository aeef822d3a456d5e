/*
 * Single-layout adapter for 7x24 news items that leaves drawing to AbsHomeNewsBaseAdapter: a full
 * bind refreshes the stock layouts, while onUpdateItemView runs the parent update first and then
 * refreshes the market layouts for NewsListItem items.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.itemadapter.AbsHomeNewsBaseAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.NewsListItem;

public abstract class Tab7X24Adapter extends AbsHomeNewsBaseAdapter {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_7x24_news;
    }

    @Override
    public void onFillItemView(CommonViewHolder itemHolder, Object item, int position) {
        bindItem(itemHolder, (NewsListItem) item, position);
    }

    @Override
    public void onUpdateItemView(CommonViewHolder itemHolder, int position, Object item) {
        super.onUpdateItemView(itemHolder, position, item);
        // Items of other types get only the parent's update.
        if (item instanceof NewsListItem) {
            refreshMarketLayouts(itemHolder, (NewsListItem) item, position);
        }
    }

    public void bindItem(final CommonViewHolder holder, final NewsListItem item, final int position) {
        refreshStockLayouts(holder, item, position);
    }
}
