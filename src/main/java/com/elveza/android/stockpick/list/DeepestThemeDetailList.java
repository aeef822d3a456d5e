/*
 * Loads the top details of one theme in a single request keyed by the theme code. No follow-up
 * request is built, and each non-null response replaces the held list.
 */
package com.elveza.android.stockpick.list;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.service.api.StockPickApi;
import com.elveza.service.bean.DeepestThemeDetailTop;

import java.util.List;

public class DeepestThemeDetailList extends PagedListModel {

    /**
     * This is read when the request is built, so set it before loading; the two-argument
     * constructor leaves it null.
     */
    private String themeCode;

    @Override
    protected boolean fillListData(Object o, boolean b) {
        return applyData((List<DeepestThemeDetailTop>) o, b);
    }

    public void setThemeCode(String themeCode) {
        this.themeCode = themeCode;
    }

    public DeepestThemeDetailList(boolean reload, DataListener dataListener) {
        this(reload, dataListener, null);
    }

    public DeepestThemeDetailList(boolean reload, DataListener dataListener, String themeCode) {
        super(reload, dataListener);
        this.themeCode = themeCode;
    }

    /**
     * A non-null list replaces the contents whether or not this is a refresh, while a null one
     * leaves them as they were. The result is always false.
     */
    protected boolean applyData(List<DeepestThemeDetailTop> dataList, boolean isRefresh) {
        if (dataList != null) {
            this.dataList.clear();
            this.dataList.addAll(dataList);
        }

        return false;
    }

    @Override
    protected ConnectRequest buildRequest() {
        return StockPickApi.getInstance().requestDeepestThemeDetailTop(themeCode);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return null;
    }
}
