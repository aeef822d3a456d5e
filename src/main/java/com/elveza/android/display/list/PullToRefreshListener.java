/*
 * Told when a pull-to-refresh begins.
 */
package com.elveza.android.display.list;

import com.elveza.emis.lib.ui.ptrlayout.EMPtrLayout;

/**
 * 下拉刷新开始时的通知。
 */
public interface PullToRefreshListener {

    void onPullToRefresh(EMPtrLayout layout);
}
