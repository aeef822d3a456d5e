/*
 * Contract for components that may consume a back press, returning true when they handled it.
 */
package com.elveza.android.base.stock;

/**
 * 处理Back事件的接口
 */
public interface BackPressHandler {

    interface DoneCallback {
        // 处理完成后的回调
        void onDone();
    }

    /**
     * 处理back事件
     *
     * @return 已处理返回true，否则返回false
     */
    boolean onBackPressed2();
}
