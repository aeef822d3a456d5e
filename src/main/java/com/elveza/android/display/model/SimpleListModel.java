/*
 * Handles list responses synchronously, on the thread that posted them. On success, fillListData
 * adds the data, then the listener is told no-data or success. On failure, onModelReqError runs
 * before the listener's onError.
 */
package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ResponseEvent;

/**
 * 列表Model 继承该类，需要构造函数中传入{@link DataListener}，定义请求并返回reqId
 * , 处理异常情况并在{@link #onModelReqError(boolean)}中实现 并在{@link #fillListData(Object, boolean)}方法中填入数据列表即可
 *
 */
@Deprecated
abstract public class SimpleListModel<B, T> extends BaseListModel<T> {

    public SimpleListModel(boolean canGetMore, DataListener callback) {
        super(canGetMore, callback);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean handleEvent(ResponseEvent event) {
        // Unmatched ids return false so later handlers can claim the event. Load-more ids match
        // only when canGetMore is true.
        if (!(event.requestId == refreshReqId
                || (canGetMore && event.requestId == getMoreReqId))) {
            return false;
        }
        if (event.success) {
            // Without a listener the data is never filled into the list, yet the event still
            // counts as handled.
            if (callback != null) {
                boolean more = fillListData((B) event.data, event.requestId == refreshReqId);
                // Checked after filling, for refresh and load-more alike, so onNoData fires
                // whenever the list ends up empty.
                if (dataList.isEmpty()) {
                    callback.onNoData(event.msg);
                } else {
                    callback.onSuccess(event.requestId == refreshReqId, more, false);
                }
            }
        } else {
            // 让子类  做些事情
            onModelReqError(event.requestId == refreshReqId);
            if (callback != null) {
                callback.onError(event.errorCode, event.msg,
                        event.requestId == refreshReqId);
            }
        }
        return true;
    }

    /**
     * 将返回的数据填入数据列表
     */
    protected abstract boolean
    fillListData(B result, boolean refresh);
}
