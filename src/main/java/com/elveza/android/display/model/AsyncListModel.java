/*
 * Handles ResponseEvents whose id matches its refresh or load-more request. On success it parses
 * the data on a new background thread with onAsyncHandleData. It then fills the list and notifies
 * the listener on the UI thread. On failure it calls onModelReqError and the listener's onError
 * directly on the thread that delivered the event.
 */
package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ResponseEvent;
import com.elveza.threadpool.EMThreadFactory;

/**
 * [异步解析]列表Model 继承该类，需要构造函数中传入{@link DataListener}，定义请求并返回reqId
 * , 处理异常情况并在{@link #onModelReqError(boolean)}中实现  onAsyncHandleData()中根据实际情况设定好数据，并在{@link #fillListData(Object,
 * boolean)}方法中填入数据列表即可
 *
 */
@Deprecated
abstract public class AsyncListModel<BEAN, ITEM, TEMP> extends BaseListModel<ITEM> {

    public AsyncListModel(boolean canGetMore, DataListener callback) {
        super(canGetMore, callback);
    }

    @Override
    public final boolean handleEvent(final ResponseEvent event) {
        // Load-more ids match only when canGetMore is true. Unmatched events return false so the
        // dispatcher offers them to the next handler.
        if (!(event.requestId == refreshReqId
                || (canGetMore && event.requestId == getMoreReqId))) {
            return false;
        }
        final boolean refresh = event.requestId == refreshReqId;
        // Without a listener the event is reported as not handled, even though its id matched, and
        // nothing is parsed.
        if (callback == null) {
            return false;
        }
        if (event.success) {
            EMThreadFactory.newThread().start(new Runnable() {
                @Override
                public void run() {
                    final TEMP temp = onAsyncHandleData((BEAN) event.data, refresh);
                    UiThread.post(new Runnable() {
                        @Override
                        public void run() {
                            // fillListData runs on the UI thread, where the listener later reads
                            // dataList. Its return value is passed on as whether more pages exist.
                            boolean more = fillListData(temp, refresh);
                            // Checked for refresh and load-more alike, so onNoData fires whenever
                            // the list ends up empty.
                            if (dataList.isEmpty()) {
                                callback.onNoData(event.msg);
                            } else {
                                callback.onSuccess(refresh, more, false);
                            }
                        }
                    });
                }
            });
        } else {
            // 让子类  做些事情
            onModelReqError(refresh);
            callback
                    .onError(event.errorCode, event.msg, event.requestId == refreshReqId);
        }
        // Returns true once the work is scheduled, before parsing has finished.
        return true;
    }

    /**
     * 后台解析数据,然后使用解析好的TEMP数据在{@link #fillListData(Object, boolean)}中填入数据
     */
    protected abstract TEMP onAsyncHandleData(BEAN event, boolean refresh);

    /**
     * 在主线程中将解析好的数据填入数据列表
     */
    protected abstract boolean
    fillListData(TEMP result, boolean refresh);
}
