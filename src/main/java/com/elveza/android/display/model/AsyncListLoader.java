/*
 * Paged list model that can also fill its list from a local source on a background thread.
 * loadAsync reads items off the UI thread, then on the UI thread appends them only if the list is
 * still empty, so they are never mixed with items already there. For refresh responses it also
 * hands the converted data to onDataLoaded.
 */
package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.threadpool.EMThreadFactory;

import java.util.List;

abstract public class AsyncListLoader<B, T> extends PagedListModel<B, T> {

    public AsyncListLoader(boolean canGetMore, DataListener callback) {
        super(canGetMore, callback);
    }

    public void loadAsync() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final List<T> items = loadData();
                // Null or empty results post nothing, so the listener hears nothing in that case.
                if (items == null || items.size() == 0) {
                    return;
                }
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        if (isEmpty()) {
                            dataList.addAll(items);
                            if (mCallback != null) {
                                mCallback.onSuccess(true, false, isEmpty());
                            }
                        }
                    }
                });
            }
        });
    }

    @Override
    protected B onInterceptSuccessData(boolean refresh, Object data, Object extra) {
        B result = super.onInterceptSuccessData(refresh, data, extra);
        if (refresh) {
            onDataLoaded(result);
        }
        return result;
    }

    protected abstract List<T> loadData();

    /**
     * 刷新请求的数据转换完成后回调
     */
    protected abstract void onDataLoaded(B data);

}
