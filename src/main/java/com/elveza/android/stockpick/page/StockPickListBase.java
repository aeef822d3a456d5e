package com.elveza.android.stockpick.page;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;

/**
 * The stock-pick list of {@link com.elveza.android.stockpick.base.StockPickListBase}, for the
 * screens that name its secondary model the paging model and its window a range (row count and
 * first row from 1).
 */
public abstract class StockPickListBase extends com.elveza.android.stockpick.base.StockPickListBase {

    /** The secondary model. */
    protected PagedListModel tag;

    @Override
    protected PagedListModel onCreateSecondaryModel(DataListener listener) {
        tag = onCreatePagingModel(listener);
        return tag;
    }

    protected PagedListModel onCreatePagingModel(DataListener listener) {
        return createRequestModel(listener);
    }

    @Override
    protected void setSecondaryPage(int start, int count) {
        setPageParams(start, count);
    }

    /** Hands the window (first row from 1, row count) to the secondary model. */
    protected void setPageParams(int start, int count) {
        setRange(count, start);
    }

    protected void setRange(int count, int start) {
    }

    @Override
    protected int getSecondaryPageIndex() {
        return getCurrentPageIndex();
    }

    /** The first row (from 1) of the window the secondary model loaded. */
    protected int getCurrentPageIndex() {
        return getSortState();
    }

    /** The row count of the window the secondary model loaded. */
    protected int getPageSize() {
        return getWindowCount();
    }

    /** Loads the rows on screen again; false when nothing was requested. */
    public boolean refresh(boolean force) {
        return refreshVisibleRows(force);
    }




    public PagedListModel getPagingModel() {
        return tag;
    }
}
