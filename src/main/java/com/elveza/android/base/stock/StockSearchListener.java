package com.elveza.android.base.stock;

/**
 * 搜索输入的监听器
 */
public interface StockSearchListener extends BackPressHandler {
    /**
     * 处理搜索时输入的内容
     *
     * @param content 输入的搜索框的内容
     */
    void onInput(String content);
}
