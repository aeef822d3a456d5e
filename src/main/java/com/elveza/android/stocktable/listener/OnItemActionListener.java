package com.elveza.android.stocktable.listener;

import com.elveza.android.stocktable.bean.StockCategory;

/**
 * Callback for an action (add, remove) on a category row of the concerned-category editors.
 */
public interface OnItemActionListener {
    void onItemAction(int action, StockCategory category);
}
