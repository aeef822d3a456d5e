package com.elveza.android.display.model.callback;

/**
 * 列表数据请求的回调：刷新或加载更多的结果、没有数据、出错。
 */
public interface DataListener {

    /**
     * 请求返回但没有数据。
     *
     * @param hint 没有数据时的提示
     */
    void onNoData(String hint);

    /**
     * 请求成功。
     *
     * @param isRefresh     是否是刷新
     * @param canLoadMore   是否还有下一页
     * @param isEmptyResult 返回结果是否为空
     */
    void onSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult);

    /**
     * 请求出错。
     *
     * @param code      错误码
     * @param msg       错误描述
     * @param isRefresh 是否是刷新
     */
    void onError(int code, String msg, boolean isRefresh);
}
