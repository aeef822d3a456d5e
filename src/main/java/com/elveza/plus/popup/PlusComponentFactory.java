/*
 * Supplies the popup view, the config-parsing and refresh callbacks, and the page used by the plus
 * feature.
 */
package com.elveza.plus.popup;

import android.content.Context;

import com.elveza.plus.PlusPage;

/**
 * ui 组件工厂
 */

public interface PlusComponentFactory {
    /**
     * 创建自选弹框
     */
    PlusPopWindowView createPopWindow(Context context);

    /**
     * 配置文件解析回调
     */
    PlusJsonCallback getJsonCallback();

    /**
     * 刷新成功回调
     */
    PlusRefreshCallback getRefreshCallback();

    PlusPage getPage();
}
