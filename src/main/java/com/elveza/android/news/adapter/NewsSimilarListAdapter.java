/*
 * Binds each related-news row into the item_7x24_news layout through the inherited bindItem,
 * passing false as its last argument. A partial update runs the parent's update first and then
 * refreshBottomLayouts.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.itemadapter.AbsHomeNewsBaseAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.NewsListItem;

/**
 * Rows of the related news under an article.
 */
public abstract class NewsSimilarListAdapter extends AbsHomeNewsBaseAdapter {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_7x24_news;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        // Rows whose item is not a NewsListItem are not bound, so they keep whatever the recycled
        // view showed.
        if (item instanceof NewsListItem) {
            bindItem(holder, (NewsListItem) item, position, false);
        }
    }

    @Override
    public void onUpdateItemView(CommonViewHolder holder, int position, Object item) {
        super.onUpdateItemView(holder, position, item);
        if (item instanceof NewsListItem) {
            refreshBottomLayouts(holder, (NewsListItem) item, position);
        }
    }
}
