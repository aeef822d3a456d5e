package com.elveza.android.porfolio.model;

import com.elveza.android.display.model.PagedListModel;
import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;

import java.util.List;

/**
 * A portfolio list read page by page, PAGE_SIZE rows a page, from the items of each answer.
 */
public abstract class PfPagedRequest<T> extends PagedListModel<Object, T> {
    protected static final int PAGE_SIZE = 20;
    private final Class<T> itemType;

    protected PfPagedRequest(Class<T> itemType, DataListener listener) {
        super(true, listener);
        this.itemType = itemType;
    }

    /** The request of one page (from 1) of PAGE_SIZE rows. */
    protected abstract ConnectRequest request(int page);

    @Override
    protected ConnectRequest buildRequest() {
        return request(1);
    }

    @Override
    protected ConnectRequest buildMoreRequest() {
        return request(dataList.size() / PAGE_SIZE + 1);
    }

    @Override
    protected boolean fillListData(Object result, boolean isRefresh) {
        List<T> items = PfJson.items(result, itemType);
        if (isRefresh) {
            dataList.clear();
        }
        dataList.addAll(items);
        return items.size() >= PAGE_SIZE;
    }
}
