/*
 * Callback for one request: onSuccess is required, and onError does nothing unless overridden.
 */
package com.elveza.android.display.model.callback;

/**
 * 单个数据请求的回调：成功时交出转换好的数据，出错时交出错误码与描述。
 *
 * @param <B> 数据类型
 */
public interface DataCallback<B> {

    void onSuccess(B data);

    /**
     * 请求出错；不关心出错的回调可以不覆写。
     */
    default void onError(int code, String msg) {
    }
}
