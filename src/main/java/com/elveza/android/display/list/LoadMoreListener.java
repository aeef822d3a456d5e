/*
 * Told when the list starts loading its next page.
 */
package com.elveza.android.display.list;

import androidx.recyclerview.widget.RecyclerView;

/**
 * 列表滑到底部开始加载更多时的通知。
 */
public interface LoadMoreListener {

    void onLoadMore(RecyclerView recyclerView);
}
