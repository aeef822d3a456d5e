/*
 * Requests pages of all themes: the first request starts at a chosen row with a chosen page size,
 * 1 and 20 unless setPaging changes them.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;

/**
 * All themes, from a chosen first row and page size.
 */
public class AllThemeDataSource extends AllThemeList {

    private int start = 1;
    private int count = 20;

    public AllThemeDataSource(boolean canGetMore, DataListener listener) {
        super(canGetMore, listener);
    }

    public void setPaging(int start, int count) {
        this.start = start;
        this.count = count;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestAllThemes(start, count);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        // Continues after the rows held, so 20 loaded rows ask from row 21 with the same count.
        return StockPickApi.getInstance().requestAllThemes(dataList.size() + 1, count);
    }
}
