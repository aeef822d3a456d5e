package com.elveza.guba.provider;

/**
 * 顶部更多弹框回调
 */

public interface HeadMoreDialogCallback {
    /**
     * @param isStick true 代表置顶 false 代表取消置顶
     */
    void onMoreOptionSelected(boolean isStick);
}
