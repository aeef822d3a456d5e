package com.elveza.android.news.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elveza.android.display.list.DisplayController;
import com.elveza.android.display.list.DisplayHost;
import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.news.R;
import com.elveza.android.news.feed.StockNewsListLoader;
import com.elveza.stock.bean.Stock;

/**
 * Base of the news lists on a stock's page (reports, notices, news): a list of the stock's items
 * that is cleared and loaded again whenever the page binds a stock.
 */
public abstract class StockItemBaseFragment extends com.elveza.android.base.StockItemBaseFragment
        implements DisplayHost {

    /** The list; subclasses create it in {@link #initViews(View)}. */
    protected DisplayController<StockNewsListLoader, ?> presenter;
    private EventDispatcher modelHost;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        modelHost = new EventDispatcher();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_tab_base, container, false);
        initViews(root);
        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        modelHost.unregisterFromBus();
    }

    /** Registers the request models, which are cancelled when the fragment is destroyed. */
    public EventDispatcher getModelHost() {
        return modelHost;
    }

    /** Builds the list in the inflated view. */
    protected abstract void initViews(View root);

    /** Starts the requests of the stock's items. */
    protected abstract void loadReports(Stock stock);

    /** Drops the items of the previous stock. */
    protected abstract void clearData();

    @Override
    protected void onLoad(Stock stock) {
        super.onLoad(stock);
        reload(stock);
    }

    @Override
    protected void onBindStock(Stock stock) {
        super.onBindStock(stock);
        reload(stock);
    }

    @Override
    protected void onReset() {
        super.onReset();
        if (presenter != null) {
            clearData();
        }
    }

    @Override
    public void refresh() {
        reload(getStock());
    }

    private void reload(Stock stock) {
        if (stock == null || presenter == null) {
            return;
        }
        clearData();
        loadReports(stock);
    }

    @Override
    public void onCustomizeRecyclerView(RecyclerView recyclerView) {
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public String onGetNoDateHint() {
        return null;
    }
}
