/*
 * Binds fortune-account tab rows by unwrapping each NewsCFHDataBean to the NewsListItem it
 * carries. The base adapter's shared news-row code binds that item and, on partial updates,
 * refreshes its bottom area.
 */
package com.elveza.android.news.adapter;

import com.elveza.android.news.R;
import com.elveza.android.news.adapter.itemadapter.AbsHomeNewsBaseAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.NewsCFHDataBean;
import com.elveza.service.news.bean.NewsListItem;

/**
 * Rows of the fortune-account tab: the news item that each fortune-account article carries.
 */
public abstract class CFHAdapter extends AbsHomeNewsBaseAdapter {

    @Override
    public int onGetItemLayoutId() {
        return R.layout.item_7x24_news;
    }

    @Override
    public void onFillItemView(CommonViewHolder holder, Object item, int position) {
        // Any other item, or a bean without item data, is left unbound.
        if (item instanceof NewsCFHDataBean && ((NewsCFHDataBean) item).getItemData() != null) {
            bindItem(holder, ((NewsCFHDataBean) item).getItemData(), position, false);
        }
    }

    @Override
    public void onUpdateItemView(CommonViewHolder holder, int position, Object item) {
        super.onUpdateItemView(holder, position, item);
        // The base update runs first; bottom layouts are refreshed only for beans that carry item
        // data.
        if (item instanceof NewsCFHDataBean && ((NewsCFHDataBean) item).getItemData() != null) {
            refreshBottomLayouts(holder, ((NewsCFHDataBean) item).getItemData(), position);
        }
    }
}
