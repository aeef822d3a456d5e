package com.elveza.android.ui.pullablelist;

/**
 * 可下拉刷新、可加载更多的列表的监听者：下拉刷新时{@code onRefresh()}，滑到底部或点击底部时{@code onLoadMore()}。
 */
public interface PullableListListener extends PullToRefreshListView.RefreshCallback {
}
