package com.elveza.android.stockpick.controller;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;

/**
 * The stock-pick list of {@link com.elveza.android.stockpick.base.StockPickListBase}, for the
 * screens that name its secondary model the display (or data) model. A screen may turn off the
 * automatic loading of the rows on screen ({@link #shouldLoadOnStart()}) and ask for it itself
 * ({@link #requestRefresh(boolean)}).
 */
public abstract class StockPickListBase extends com.elveza.android.stockpick.base.StockPickListBase {

    /** The secondary model; both names refer to it. */
    protected PagedListModel listModel;
    protected PagedListModel dataModel;

    @Override
    protected PagedListModel onCreateSecondaryModel(DataListener listener) {
        listModel = createModel(listener);
        dataModel = listModel;
        return listModel;
    }

    protected PagedListModel createModel(DataListener listener) {
        return createDisplayModel(listener);
    }

    protected PagedListModel createDisplayModel(DataListener listener) {
        return null;
    }

    @Override
    protected void setSortState(int start, int count) {
        setSortParams(start, count);
    }

    /** Hands the window (first row from 1, row count) to the secondary model. */
    protected void setSortParams(int start, int count) {
    }

    @Override
    protected int getSecondaryPageIndex() {
        return getSortIndex();
    }

    protected int getSortIndex() {
        return getSortType();
    }

    protected int getSortType() {
        return getSortState();
    }

    /** Whether the rows on screen are loaded again by themselves while the list is resumed. */
    protected boolean shouldLoadOnStart() {
        return true;
    }

    @Override
    protected boolean isSecondaryListEnabled() {
        return super.isSecondaryListEnabled() && shouldLoadOnStart();
    }


    @Override
    protected void onRequestSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
        onRequestFinished(isRefresh, canLoadMore, isEmptyResult);
    }

    @Override
    protected void onRequestNoData() {
        onRefreshFinished();
    }

    /** Called when the rows on screen were loaded again. */
    public void onRequestFinished(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult) {
    }

    /** Called when loading the rows on screen again found no rows. */
    public void onRefreshFinished() {
    }

    public PagedListModel getDataModel() {
        return dataModel;
    }

    public PagedListModel getDisplayModel() {
        return listModel;
    }
}
