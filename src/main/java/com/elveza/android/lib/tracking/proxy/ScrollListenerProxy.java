/*
 * AbsListView scroll listener that first forwards to the listener it replaced and then reports
 * scroll state changes to a ScrollCallback; either one may be null and is then skipped.
 */
package com.elveza.android.lib.tracking.proxy;

import android.widget.AbsListView;

public class ScrollListenerProxy implements AbsListView.OnScrollListener {

    private AbsListView.OnScrollListener delegate;
    private ScrollCallback callback;

    public ScrollListenerProxy(AbsListView.OnScrollListener delegate, ScrollCallback callback) {
        this.delegate = delegate;
        this.callback = callback;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (delegate != null) {
            delegate.onScrollStateChanged(view, scrollState);
        }
        if (callback != null) {
            callback.onScrollStateChanged(view, scrollState);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (delegate != null) {
            delegate.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }
}
