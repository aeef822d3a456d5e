package com.elveza.android.h5.base;

/**
 * Back键处理接口。
 */
public interface BackPressHandler {
    /**
     * 是否处理了点击Back键
     *
     * @return 是否处理
     */
    boolean isBackPressHandled();
}
