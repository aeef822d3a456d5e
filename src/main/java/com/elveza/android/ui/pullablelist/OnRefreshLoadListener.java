package com.elveza.android.ui.pullablelist;

/**
 * 列表刷新与加载更多的监听者。
 */
public interface OnRefreshLoadListener extends PullableListListener {
}
