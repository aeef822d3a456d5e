package com.elveza.android.stocktable.listener;

import com.elveza.android.stocktable.bean.StockCategory;

/**
 * Callback for a tap on a category of the market category grid.
 */
public interface CategoryClickListener {
    void onCategoryClick(StockCategory category);
}
