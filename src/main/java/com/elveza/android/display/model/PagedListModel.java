package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataListener;
import com.elveza.android.network.connect.ConnectRequest;
import com.elveza.android.network.connect.ResponseEvent;

import java.util.ArrayList;
import java.util.List;

/**
 * A base {@link CancellableHandler} used to handle multi-page data request
 *
 * The data loaded each time by paged request
 * Multi-page data and build a list from a loaded data
 * Convert loaded data to fit for UI
 *
 * @param <B> data loaded each time
 * @param <T> list type
 */
public abstract class PagedListModel<B, T> implements CancellableHandler {

    /**
     * -100 and -200 before any request, so no response matches until request or requestMore stores
     * a real id, and the two defaults never match each other.
     */
    private int mRefreshRequestId = -100;
    private int mGetMoreRequestId = -200;
    protected boolean canGetMore;

    protected DataListener mCallback;
    protected List<T> dataList = new ArrayList<>();

    private ConnectRequest mRefreshRequest;
    private ConnectRequest mGetMoreRequest;

    /**
     * @param canGetMore can get more
     * @param callback   data listener
     */
    public PagedListModel(boolean canGetMore, DataListener callback) {
        this.canGetMore = canGetMore;
        this.mCallback = callback;
    }

    @Override
    public boolean handleEvent(ResponseEvent event) {
        // Accepts the current refresh id, or the current get-more id only when paging is on;
        // anything else goes to the next handler.
        if (event.requestId != mRefreshRequestId
                && (!canGetMore || event.requestId != mGetMoreRequestId)) {
            return false;
        }
        if (event.success) {
            onSuccess(event.requestId, event.msg, event.data, event.extra);
        } else {
            onError(event.requestId, event.errorCode, event.msg, event.extra);
        }
        return true;
    }

    /**
     * Handle success
     *
     * @param requestId    the request id
     * @param errorMessage passed to the callback when the list is empty
     * @param data         the loaded data
     * @param extra        extra
     */
    @SuppressWarnings("unchecked")
    public void onSuccess(int requestId, final String errorMessage, Object data, Object extra) {
        // Refresh is checked first, so if both ids are equal the event counts as a refresh.
        if (mRefreshRequestId == requestId) {
            // Conversion runs on the delivering thread, while the list changes later on the UI
            // thread.
            final B result = onInterceptSuccessData(true, data, extra);
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        // With no callback, fillListData is skipped and the list stays unchanged.
                        boolean more = fillListData(result, true);
                        // Only a refresh can report no data; an empty get-more still reports
                        // success.
                        if (dataList.isEmpty()) {
                            mCallback.onNoData(errorMessage);
                        } else {
                            mCallback.onSuccess(true, more, false);
                        }
                    }
                }
            });
        } else if (canGetMore && mGetMoreRequestId == requestId) {
            final B result = onInterceptSuccessData(false, data, extra);
            UiThread.post(new Runnable() {
                @Override
                public void run() {
                    if (mCallback != null) {
                        boolean more = fillListData(result, false);
                        mCallback.onSuccess(false, more, false);
                    }
                }
            });
        }
    }

    /**
     * Handle error
     *
     * @param requestId    the request id
     * @param errorCode    error code
     * @param errorMessage error message
     * @param extra        extra
     */
    @SuppressWarnings("unchecked")
    public void onError(int requestId, final int errorCode, final String errorMessage,
                        Object extra) {
        final boolean isRefresh;
        // Ids that match neither request are ignored, and the callback hears nothing.
        if (mRefreshRequestId == requestId) {
            isRefresh = true;
        } else if (canGetMore && mGetMoreRequestId == requestId) {
            isRefresh = false;
        } else {
            return;
        }
        UiThread.post(new Runnable() {
            @Override
            public void run() {
                // The subclass hook runs on the UI thread before the callback, even when there is
                // no callback.
                onRequestFailed(isRefresh);
                if (mCallback != null) {
                    mCallback.onError(errorCode, errorMessage, isRefresh);
                }
            }
        });
    }

    /**
     * Convert the loaded data to fit for the UI.
     *
     * @param isRefresh true for refresh, false for more
     * @param data      loaded data
     * @param extra     extra
     * @return UI data
     */
    @SuppressWarnings("unchecked")
    protected B onInterceptSuccessData(boolean isRefresh, Object data, Object extra) {
        return (B) data;
    }

    /**
     * Build data list from loaded data each time
     *
     * @param result    converted data from {@link #onInterceptSuccessData(boolean, Object, Object)}
     * @param isRefresh true for refresh, false for more
     */
    protected abstract boolean fillListData(B result, boolean isRefresh);

    /**
     * Request data for refresh
     */
    public final void request() {
        mRefreshRequest = buildRequest();
        // When no request is built, the old id stays, so a pending earlier response is still
        // accepted; requestMore behaves the same way.
        if (mRefreshRequest == null) {
            return;
        }
        mRefreshRequestId = mRefreshRequest.requestId;
    }

    /**
     * Request data for more
     */
    public final void requestMore() {
        mGetMoreRequest = buildMoreRequest();
        if (mGetMoreRequest == null) {
            return;
        }
        mGetMoreRequestId = mGetMoreRequest.requestId;
    }

    /**
     * Called on the UI thread when a refresh or more request has failed, before the callback is
     * notified.
     *
     * @param isRefresh true for refresh, false for more
     */
    protected void onRequestFailed(boolean isRefresh) {
    }

    /**
     * Build the refresh request
     */
    protected abstract ConnectRequest buildRequest();

    /**
     * Build the more request
     */
    protected abstract ConnectRequest buildMoreRequest();

    /**
     * Get data list
     */
    public final List<T> getDataList() {
        return this.dataList;
    }

    /**
     * Is data list empty
     */
    public boolean isEmpty() {
        return this.dataList.isEmpty();
    }

    /**
     * Clears only the list; request ids and pending requests are left as they are.
     */
    public void clearData() {
        this.dataList.clear();
    }

    @Override
    public void cancelRequest() {
        // Both requests are cancelled and dropped, but their ids are not reset.
        if (mRefreshRequest != null) {
            mRefreshRequest.cancel();
            mRefreshRequest = null;
        }
        if (mGetMoreRequest != null) {
            mGetMoreRequest.cancel();
            mGetMoreRequest = null;
        }
    }
}
