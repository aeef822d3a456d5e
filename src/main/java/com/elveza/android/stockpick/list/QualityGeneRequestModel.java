package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.DigDNA;

/**
 * The stocks of a limit-up gene (a category and its value) or of a stock, page by page. A model
 * made without paging loads one window of rows (its start and size), which a list uses to refresh
 * the rows on screen.
 */
public class QualityGeneRequestModel extends LimitUpWindowModel<DigDNA> {

    private String category;
    private String value;
    private String stockParam;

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

    @Override
    protected ConnectRequest request(int start) {
        return StockPickApi.getInstance().requestQualityGene(category, value, stockParam, start, pageSize);
    }
}
