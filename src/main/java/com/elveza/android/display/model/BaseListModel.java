/*
 * Base for paged list models that keep their items in dataList and match response events against
 * the ids returned by buildRequest and buildMoreRequest.
 */
package com.elveza.android.display.model;

import com.elveza.android.display.model.callback.DataListener;

import java.util.ArrayList;
import java.util.List;

@Deprecated
/**
 * 列表数据请求Model的基类,用于滑动刷新类型的数据请求
 */
abstract public class BaseListModel<T> implements EventHandler {

    protected List<T> dataList = new ArrayList<T>();

    /**
     * These negative values stay until a request is built. request and requestMore overwrite them
     * with whatever ids the subclass returns.
     */
    protected int refreshReqId = -200;
    protected int getMoreReqId = -300;
    protected DataListener callback;

    protected boolean canGetMore;

    public BaseListModel(boolean canGetMore, DataListener callback) {
        this.canGetMore = canGetMore;
        this.callback = callback;
    }

    protected abstract int buildRequest();

    protected abstract int buildMoreRequest();

    /**
     * 主动发送刷新请求
     */
    public final void request() {
        refreshReqId = buildRequest();
    }

    /**
     * 主动发送加载更多类型数据请求
     */
    public final void requestMore() {
        getMoreReqId = buildMoreRequest();
    }

    public final List<T> getDataList() {
        return this.dataList;
    }


    public boolean isEmpty() {
        return dataList.isEmpty();
    }

    /**
     * 模块数据请求失败(无论刷新/加载更多)后处理，子类根据onComplete可区分对待
     *
     * @param onComplete 是否刷新
     */
    protected void onModelReqError(boolean onComplete) {
    }

    /**
     * 增加缓存数据,请不要在网络请求回来之后调用,只能用于开始网络请求之前调用
     */
    public void addCacheData(List<T> cacheData) {
        // Appends without clearing, so calling it twice duplicates items. A null list throws.
        dataList.addAll(cacheData);
    }

}
