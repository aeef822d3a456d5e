package com.elveza.emis.lib.ui.ptrlayout.base;

import android.view.View;

/**
 * Decides whether the content of a pull-to-refresh layout has reached its end, and loads the next
 * page when it has.
 */
public interface LoadMoreChecker {

    boolean checkCanDoLoadMore(PtrFrameLayout frame, View content);

    void onLoadMoreBegin();
}
