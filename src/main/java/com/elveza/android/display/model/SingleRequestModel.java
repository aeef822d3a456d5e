/*
 * Tracks one request id. When a matching ResponseEvent arrives, it runs the onReqSuccess or
 * onReqError hook before the callback, on the calling thread.
 */
package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.android.network.connect.ResponseEvent;

/**
 * 注：单Model 请求用户判断request请求
 */
@Deprecated
abstract public class SingleRequestModel<B> implements EventHandler {

    /**
     * Volatile, so an id set by request on one thread is seen by handleEvent on the event's
     * posting thread. The value -100 applies only before any request is made.
     */
    private volatile int mReqId = -100;
    private DataCallback<B> mCallback;

    public SingleRequestModel(DataCallback<B> callback) {
        this.mCallback = callback;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final boolean handleEvent(ResponseEvent event) {
        if (event.requestId == mReqId) {
            if (event.success) {
                onReqSuccess((B) event.data);
                if (mCallback != null) {
                    mCallback.onSuccess((B) event.data);
                }
            } else {
                onReqError();
                if (mCallback != null) {
                    mCallback.onError(event.errorCode, event.msg);
                }
            }
            return true;
        }
        return false;
    }

    /**
     * 发送行情请求
     */
    public final void request() {
        // Each call replaces the id, so responses to an earlier request no longer match.
        mReqId = buildRequest();
    }

    protected abstract int buildRequest();

    protected void onReqSuccess(B reuslt) {

    }

    protected void onReqError() {

    }

}
