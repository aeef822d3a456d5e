/*
 * Shows a stock's notices in the stock page's list. The base fragment drives it: every load, bind
 * or refresh clears the data and then calls loadReports with the current stock. The model is
 * registered on the base's model host, which unregisters it from the bus when the fragment is
 * destroyed.
 */
package com.elveza.android.news.fragment;

import android.view.View;

import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.news.adapter.StockItemNoticeAdapter;
import com.elveza.android.news.feed.StockNewsListLoader;
import com.elveza.emis.lib.ui.recyclerview.DataBaseRecyclerAdapter;
import com.elveza.stock.bean.Stock;

/**
 * The notices tab on a stock's page: the stock's notices, paged, loaded as the reports tab loads its list.
 */
public class StockItemNoticeListFragment extends StockItemBaseFragment {

    @Override
    public DataBaseRecyclerAdapter onCreateAdapter() {
        return new StockItemNoticeAdapter();
    }

    @Override
    public PagedListModel onCreateAndRegisterModel(DataListener listener) {
        StockNewsListLoader model = new StockNewsListLoader(false, listener);
        // The model host is the base's EventDispatcher; onDestroy unregisters it, so the model
        // stops receiving bus events with the fragment.
        getModelHost().register(model);
        return model;
    }

    @Override
    protected void initViews(View root) {
        // Built in initViews, which runs from onCreateView; the base ignores reloads until this
        // field is set.
        presenter = new DisplayController<StockNewsListLoader, StockItemNoticeAdapter>();
        presenter.attach(this);
        presenter.initView(root);
    }

    @Override
    protected void loadReports(Stock stock) {
        // Same loader as the news tab, but with the notice key and 2 instead of the news values.
        presenter.getModel().setParams(stock, "secuQuoteNotice", 2);
        presenter.getModel().loadAsync();
        presenter.showLoading();
    }

    @Override
    protected void clearData() {
        // Empties the list in place before each new load, called from the base's reload and
        // onReset.
        presenter.getModel().getDataList().clear();
    }
}
