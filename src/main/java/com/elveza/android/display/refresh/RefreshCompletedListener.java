/*
 * Callback for a Refreshable when it finishes refreshing, with a flag for success.
 */
package com.elveza.android.display.refresh;

/**
 * 刷新完成的回调。
 */
public interface RefreshCompletedListener {

    void onRefreshCompleted(Refreshable fragment, boolean isSuccess);

}
