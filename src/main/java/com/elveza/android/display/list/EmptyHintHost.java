/*
 * A DisplayHost that the list controller also tells about each request's success, no-data or error
 * result.
 */
package com.elveza.android.display.list;

/**
 * 需要知道列表请求结果（成功、无数据、出错）的宿主。
 *
 * @param <M> 列表数据Model
 * @param <A> 列表Adapter
 */
public interface EmptyHintHost<M, A> extends DisplayHost<M, A> {

    void onListRequestSuccess(boolean isRefresh, boolean canLoadMore, boolean isEmptyResult);

    void onListRequestNoData();

    void onListRequestError(int code, String msg, boolean isRefresh);
}
