package com.elveza.plus.popup;

/**
 * 弹窗文本提供者
 */

public interface PlusTextProvider {
    /**
     * 获取标题
     */
    String getTitle();

    /**
     * 获取副标题
     */
    String getSubtitle();
}
