/*
 * Callbacks a login flow reports to: start, raw result with error code and payload, success,
 * failure and network error.
 */
package com.elveza.android.common.view;

public interface LoginPresenter {
    /**
     * 登陆开始
     */
    void onStart();

    /**
     * 处理登陆结果
     */
    void onResult(String errcode, Object data);

    /**
     * 登陆成功
     */
    void onSuccess();

    /**
     * 登陆失败
     */
    void onFail();

    /**
     * 网络异常
     */
    void onNetworkError();
}
