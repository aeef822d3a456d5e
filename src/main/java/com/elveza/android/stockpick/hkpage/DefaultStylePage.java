package com.elveza.android.stockpick.hkpage;

import android.view.View;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stockpick.list.HkStockRateList;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;

import java.util.List;

/**
 * Hong Kong stock-pick page of category 0 (link /dividendyieldratio) and of any other category:
 * the stock-rate list, with the columns that hold its "StockRate", sortable by its columns.
 */
public class DefaultStylePage extends FirstStylePage<HkStockRateList> {

    public DefaultStylePage(View contentView, EventDispatcher displayConfig) {
        super(contentView, displayConfig);
    }

    @Override
    protected List<SortableTitleBar.TabItem> buildColumns(SortableTitleBar titleBar) {
        return SortableTitleBarColumns.buildStockColumns(titleBar);
    }

    @Override
    protected HkStockRateList createList(DataListener listener) {
        return new HkStockRateList(listener);
    }

    @Override
    protected void sortBy(HkStockRateList list, String sortField, int pageNo) {
        list.setStockCode(sortField);
        list.setPageNo(pageNo);
    }
}
