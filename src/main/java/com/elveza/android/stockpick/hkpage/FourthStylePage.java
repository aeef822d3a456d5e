package com.elveza.android.stockpick.hkpage;

import android.view.View;

import com.elveza.android.display.model.EventDispatcher;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.stockpick.list.HkStockRateList;
import com.elveza.android.stockpick.ui.SortableTitleBar;
import com.elveza.android.stockpick.util.SortableTitleBarColumns;

import java.util.List;

/**
 * Hong Kong stock-pick page of category 4: the dividend yield list, sortable by its columns,
 * whose rows open the stock detail.
 */
public class FourthStylePage extends FirstStylePage<HkStockRateList> {

    public FourthStylePage(View contentView, EventDispatcher displayConfig) {
        super(contentView, displayConfig);
    }

    @Override
    protected List<SortableTitleBar.TabItem> buildColumns(SortableTitleBar titleBar) {
        return SortableTitleBarColumns.buildPerfmColumns(titleBar);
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
