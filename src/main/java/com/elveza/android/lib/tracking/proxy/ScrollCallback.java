package com.elveza.android.lib.tracking.proxy;

import android.widget.AbsListView;

/**
 * Told when a hooked list view changes its scroll state.
 */
public interface ScrollCallback {
    void onScrollStateChanged(AbsListView view, int scrollState);
}
