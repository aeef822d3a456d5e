/*
 * Contract between a stock page and its controller: the page receives its stock, keyword and
 * controller and is told to refresh or to handle back. The controller supplies an optional
 * DataBundle, accepts a touch listener, performs actions and releases its resources.
 */
package com.elveza.android.base.stock;

import android.view.MotionEvent;

import androidx.annotation.Nullable;

import com.elveza.android.data.DataBundle;
import com.elveza.stock.bean.Stock;

/**
 * 股票页面
 */
public interface StockPageView {
    /**
     * 设置股票数据源
     *
     * @param stock 关联该页面的股票
     */
    void setStock(Stock stock);

    /**
     * 页面回调
     *
     */
    void setCallback(StockController controller);

    /**
     * 设置关键字
     */
    void setKeyword(String keyword);

    /**
     * 处理返回事件
     */
    boolean onBackPressed2();

    /**
     * 通知页面刷新
     */
    void onRefresh();

    interface StockController {
        /**
         * 注册点击事件监听器
         *
         * @param listener listener
         */
        void setTouchListener(TouchListener listener);

        /**
         * 获取数据源
         *
         * @return data
         */
        @Nullable
        DataBundle getDataSource();

        /**
         * 释放资源
         */
        void release();

        /**
         * 执行
         */
        void onAction();
    }

    /**
     * Lets the listener registered with a controller receive raw touch events.
     */
    interface TouchListener {
        /**
         * 在回调中处理 ev
         */
        void onTouchEvent(MotionEvent ev);
    }
}
