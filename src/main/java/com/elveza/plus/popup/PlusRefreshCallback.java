package com.elveza.plus.popup;

/**
 * 刷新成功回调
 */

public interface PlusRefreshCallback {
    /**
     * 刷新成功回调
     */
    void onRefreshed();
}
