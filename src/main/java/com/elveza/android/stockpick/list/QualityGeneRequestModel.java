package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.DigDNA;
import com.elveza.service.bean.InvestResp;

import java.util.List;

/**
 * The stocks of a limit-up gene (a category and its value) or of a stock, page by page. A model
 * made without paging loads one window of rows (its start and size), which a list uses to refresh
 * the rows on screen.
 */
public class QualityGeneRequestModel extends PagedListModel<Object, DigDNA> {

    private String category;
    private String value;
    private String stockParam;
    private int start = 1;
    private int pageSize = 20;

    public QualityGeneRequestModel(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    /** The stock (or gene parameter) the screen was opened for. */
    public void setStockParam(String stockParam) {
        this.stockParam = stockParam;
    }

    /** The category and its value; the next refresh starts at row 1. */
    public void setCategory(String category, int value) {
        this.category = category;
        this.value = String.valueOf(value);
        this.start = 1;
    }

    /** The first row (from 1) of the window this model loads. */
    public void setSortType(int start) {
        this.start = start;
    }

    public int getSortType() {
        return start;
    }

    /** The number of rows of the window this model loads. */
    public void setSortOrder(int count) {
        this.pageSize = count;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestQualityGene(category, value, stockParam, start, pageSize);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return StockPickApi.getInstance().requestQualityGene(category, value, stockParam, dataList.size() + 1, pageSize);
    }

    @Override
    @SuppressWarnings("unchecked")
    protected boolean fillListData(Object o, boolean isRefresh) {
        InvestResp.Data<DigDNA> data = (InvestResp.Data<DigDNA>) o;
        if (data == null) {
            return false;
        }
        if (isRefresh) {
            this.dataList.clear();
        }
        List<DigDNA> list = data.getTData();
        if (list != null) {
            this.dataList.addAll(list);
        }
        return this.dataList.size() < data.getTotalCount();
    }
}
