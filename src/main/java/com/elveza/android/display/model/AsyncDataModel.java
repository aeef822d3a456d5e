package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.threadpool.EMThreadFactory;

/**
 * Data model which perform data loading on background thread.
 *
 * @param <B> data type
 */
public abstract class AsyncDataModel<B> extends RequestModel<B> {

    /**
     * @param callback data callback
     */
    public AsyncDataModel(DataCallback<B> callback) {
        super(callback);
    }

    /**
     * Start loading data on background thread.
     * If the loaded data is not null, it is posted to the callback on the UI thread.
     */
    public void loadAsync() {
        // Each call starts a new thread, and calls are never merged.
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final B data = loadData();
                // A null load is dropped, so the callback hears nothing.
                if (null == data) {
                    return;
                }
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // The callback is checked when the posted task runs on the UI thread, not
                        // when it is posted.
                        if (callback != null) {
                            callback.onSuccess(data);
                        }
                    }
                });
            }
        });
    }

    /**
     * Convert the response data to fit for the UI.
     *
     * @param data  raw response data
     * @param extra extra info
     * @return UI data
     */
    @Override
    @SuppressWarnings("unchecked")
    protected B convert(Object data, Object extra) {
        // onDataConverted runs on the thread that delivered the response, before the UI callback,
        // and only for non-null results.
        B result = super.convert(data, extra);
        if (result != null) {
            onDataConverted(result);
        }
        return result;
    }

    /**
     * Notify the converted data to its child classes.
     */
    protected abstract void onDataConverted(B data);

    /**
     * Load data on background thread.
     *
     * @return data
     */
    protected abstract B loadData();
}
