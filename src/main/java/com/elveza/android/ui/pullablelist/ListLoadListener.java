/*
 * Single-method callback, so a lambda can implement it.
 */
package com.elveza.android.ui.pullablelist;

/**
 * 列表加载更多完成的通知，参数为本次加载的结果（条数或翻页标记，由列表自己约定）。
 */
public interface ListLoadListener {

    void onMoreDataLoadComplete(int result);
}
