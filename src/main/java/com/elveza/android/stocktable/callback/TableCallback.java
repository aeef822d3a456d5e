/*
 * Declares the callbacks a stock table receives: full and incremental data updates, scrolling,
 * reset, scaling and loading state, plus its row and column counts. The two default methods
 * forward to the abstract ones, so an implementer writes only the abstract methods and callers may
 * use either name.
 */
package com.elveza.android.stocktable.callback;

import java.util.ArrayList;
import java.util.List;

/**
 * Table 回调函数
 */

public interface TableCallback<K, HB, D> {

    /**
     * 全量数据更新
     */
    void onFullDataUpdated(boolean isPreloading, List<K> keys, List<HB> tableHeadBeans, List<D> tableDatas, boolean withStockInfo, boolean needCloseSocket);

    /**
     * 增量数据更新
     */
    void onDataUpdated(boolean fromWhich, ArrayList<D> addedList, ArrayList<D> changeList, boolean isIndex, boolean needCloseSocket);

    /** 表格滚动 */
    void onScrollChanged(boolean needSort, int headWidth, int tableHeight);

    /** 表格重置 */
    void onReset();

    /** 表格缩放 */
    void onScaleChanged(float scaleHorizontal, float scaleVertical, float nextAlpha);

    /** 表格加载状态改变 */
    void onLoadingChanged(boolean isBottom, boolean done);

    int getColumnCount();

    int getRowCount();

    /** {@link #onFullDataUpdated} under the name the self-stock presenter calls. */
    default void onDataUpdated(boolean isPreloading, List<K> keys, List<HB> tableHeadBeans, List<D> tableDatas,
            boolean withStockInfo, boolean needCloseSocket) {
        // This six-argument overload reaches onFullDataUpdated, never the five-argument
        // onDataUpdated, because Java picks the overload by parameter list.
        onFullDataUpdated(isPreloading, keys, tableHeadBeans, tableDatas, withStockInfo, needCloseSocket);
    }

    /** {@link #onDataUpdated(boolean, ArrayList, ArrayList, boolean, boolean)} under the presenter's name. */
    default void onStocksUpdated(boolean fromWhich, ArrayList<D> addedList, ArrayList<D> changeList, boolean isIndex,
            boolean needCloseSocket) {
        // Forwards its arguments unchanged to the abstract five-argument onDataUpdated.
        onDataUpdated(fromWhich, addedList, changeList, isIndex, needCloseSocket);
    }
}
