/*
 * Requests the home blocks as one QANativeListV2 and stores each answer that carries data under
 * one cache key. Through loadCache it hands a cached answer with data to the same DataCallback the
 * request uses, so a caller may get onSuccess from both the cache and the network.
 */
package com.elveza.android.gubainfo.qa.module;

import com.elveza.android.display.model.CacheLoader;
import com.elveza.android.display.model.SingleRequestModel;
import com.elveza.android.display.model.callback.CacheCallback;
import com.elveza.android.display.model.callback.DataCallback;
import com.elveza.library.cache.db.CacheDatabase;
import com.elveza.service.guba.api.qa.QaApiImpl;
import com.elveza.service.guba.bean.qa.V2.QANativeListV2;

/**
 * Loads the fixed blocks of the Q&amp;A home (hot questions, best answers, columns, hot answerers)
 * and caches the last answer for the next start.
 */
public class NativeListV2ReqModel extends SingleRequestModel<QANativeListV2> {

    private static final String CACHE_KEY = "qa_home_native_list";

    /**
     * Kept here so the cache path can report through the same callback that is also given to the
     * superclass.
     */
    private final DataCallback<QANativeListV2> callback;

    public NativeListV2ReqModel(DataCallback<QANativeListV2> callback) {
        super(callback);
        this.callback = callback;
    }

    @Override
    protected int buildRequest() {
        return QaApiImpl.getInstance().getUserQuestions().requestId;
    }

    @Override
    protected void onReqSuccess(QANativeListV2 result) {
        // An answer without data does not overwrite the last good cached copy.
        if (result != null && result.getData() != null) {
            CacheDatabase.with(CACHE_KEY).put(result);
        }
    }

    public void loadCache() {
        new CacheLoader<QANativeListV2>(new CacheCallback<QANativeListV2>() {
            @Override
            public void onCacheLoadSuccess(QANativeListV2 data) {
                if (callback != null && data.getData() != null) {
                    callback.onSuccess(data);
                }
            }
        }) {
            @Override
            protected QANativeListV2 onGetCache() {
                return CacheDatabase.with(CACHE_KEY).get(QANativeListV2.class);
            }
        }.loadCache();
    }
}
