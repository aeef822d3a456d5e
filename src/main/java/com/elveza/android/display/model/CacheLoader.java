/*
 * Reads cached data with onGetCache on a new background thread. It then posts to the UI thread and
 * hands the result to the callback only when both the callback and the data are non-null.
 */
package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.CacheCallback;
import com.elveza.threadpool.EMThreadFactory;

@Deprecated
abstract public class CacheLoader<B> {

    private CacheCallback<B> callback;

    public CacheLoader(CacheCallback<B> callback) {
        this.callback = callback;
    }

    protected abstract B onGetCache();

    public void loadCache() {
        EMThreadFactory.newThread().start(new Runnable() {
            @Override
            public void run() {
                final B data = onGetCache();
                UiThread.post(new Runnable() {
                    @Override
                    public void run() {
                        // A null cache result is dropped silently, so the callback gets no notice
                        // of a miss.
                        if (callback != null && data != null) {
                            callback.onCacheLoadSuccess(data);
                        }
                    }
                });
            }
        });
    }

}
