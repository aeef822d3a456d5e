package com.elveza.android.berlin.recommend.view;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * 推荐流View
 */

public interface RecommendView<T> {

    // 下拉刷新时加载数据
    void showItems(@NonNull List<T> items, boolean autoRefresh);
    // 上滑刷新时追加数据
    void appendItems(@NonNull List<T> items);

    // 其它消息
    void showMessage(final String msg);

    // 样式 - 显示空数据界面 - 绑定导航条和帖子数据均为0
    void showEmptyState(final boolean isRefresh);

    // 样式 - 显示自动下拉刷新
    void showRefreshing();

    // 样式 - 隐藏自动下拉刷新
    void hideRefreshing();

    // 样式 - 显示下拉刷新结果
    void showLoadMoreResult(final boolean isRefresh);

    // 样式 - 显示没有更多数据界面
    void showNoMore();

    // 样式 - 显示没有数据界面 - 当前下拉有返回数据，但是返回数据的data为空, 导航条数据有内容
    void showNoData(final boolean isRefresh);

    // 样式 - 显示加载失败界面
    void showLoadFailed();
}
