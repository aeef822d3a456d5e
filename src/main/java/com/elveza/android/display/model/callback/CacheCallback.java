package com.elveza.android.display.model.callback;

/**
 * 缓存读取完成的回调，在UI线程收到读出的缓存数据。
 *
 * @param <B> 数据类型
 */
public interface CacheCallback<B> {

    void onCacheLoadSuccess(B data);
}
