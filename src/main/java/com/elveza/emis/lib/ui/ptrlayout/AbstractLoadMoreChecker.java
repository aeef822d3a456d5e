/*
 * Provides a default load-more test for the pull-to-refresh frame. Loading more is allowed once
 * the content view cannot scroll any further down, that is, when canScrollVertically(1) returns
 * false.
 */
package com.elveza.emis.lib.ui.ptrlayout;

import android.view.View;

import com.elveza.emis.lib.ui.ptrlayout.base.LoadMoreChecker;
import com.elveza.emis.lib.ui.ptrlayout.base.PtrFrameLayout;

/**
 * {@link LoadMoreChecker}抽象类,用户可以直接继承此类实现到达底部判断接口
 */
public abstract class AbstractLoadMoreChecker implements LoadMoreChecker {

    /**
     * 默认实现,直接判断内容view能不能上拉
     * @param frame 外部的框架
     * @param content 里面的内容,RecyclerView之类的
     */
    @Override
    public boolean checkCanDoLoadMore(PtrFrameLayout frame, View content) {
        return !content.canScrollVertically(1);
    }
}
