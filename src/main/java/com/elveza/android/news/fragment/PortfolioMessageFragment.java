/*
 * Shows the user's portfolios as a two-line list, name above description. The adapter fills each
 * row from a PortfolioData item. The model is registered on the event bus when it is created. The
 * list loads on resume only while the request model is still empty, so a tab that already has data
 * is not fetched again.
 */
package com.elveza.android.news.fragment;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.adapter.NewsRVBaseAdapter;
import com.elveza.android.news.feed.PortfolioListModel;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.emis.lib.ui.recyclerview.single.CommonViewHolder;
import com.elveza.service.news.bean.PortfolioData;

/**
 * The portfolios of the user's self-selected list: each portfolio's name and description,
 * loaded when the page is first shown.
 */
public class PortfolioMessageFragment extends TabBaseFragment {

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        // Rows use the platform's two-line layout, so the text ids below must match that layout's
        // text1 and text2.
        return new NewsRVBaseAdapter<PortfolioData>() {
            @Override
            public int onGetItemLayoutId() {
                return android.R.layout.simple_list_item_2;
            }

            @Override
            public void onFillItemView(CommonViewHolder holder, PortfolioData item, int position) {
                // text1 holds the portfolio name and text2 its description, through the holder's
                // setText2.
                holder.setText2(android.R.id.text1, item.getZuheName());
                holder.setText2(android.R.id.text2, item.getZuheDisc());
            }
        };
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        PortfolioListModel model = new PortfolioListModel(true, listener);
        // Registering on the fragment's event bus lets the model receive bus events as soon as it
        // is handed to the list.
        getEventBus().register(model);
        return model;
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }

    @Override
    protected void onCustomResumed() {
        super.onCustomResumed();
        // Loads only while the request model reports empty, so each later resume keeps the rows
        // already shown.
        if (listHelper.getListRequestModel().isEmpty()) {
            listHelper.loadData();
        }
    }
}
