/*
 * View contract for the popup: callers fill its title, subtitle, item list (optionally with a
 * click listener), button text and header view.
 */
package com.elveza.plus.popup;

import android.view.View;

import com.elveza.home.bean.PlusPopWindowConfigItem;

import java.util.List;

/**
 * 自选弹框抽象
 */

public interface PlusPopWindowView {
    /**
     * 设置标题
     */
    void setTitle(String title);
    /**
     * 设置副标题
     */
    void setSubtitle(String subtitle);
    /**
     * 设置列表 item
     */
    void setItems(List<PlusPopWindowConfigItem> items);
    /**
     * 设置列表 item 及点击监听
     */
    void setItemsWithListener(List<PlusPopWindowConfigItem> items,PlusItemClickListener listener);
    /**
     * 设置按钮文本
     */
    void setButtonText(String buttonText);

    void setHeaderView(View headerView);
}
