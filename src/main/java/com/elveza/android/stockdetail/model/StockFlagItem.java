package com.elveza.android.stockdetail.model;

import android.view.View;

import com.elveza.stock.bean.Stock;

/**
 * A flag shown for a stock on the quote board and in the flag popup: its icon, name and
 * description; a flag with an action is enabled and runs it on click.
 */
public class StockFlagItem {
    private final int iconRes;
    private final String name;
    private final String description;

    public StockFlagItem(int iconRes, String name, String description) {
        this.iconRes = iconRes;
        this.name = name;
        this.description = description;
    }

    public int getIconRes() {
        return iconRes;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    /** True when the flag has an action for {@code stock}; plain flags have none. */
    public boolean isEnabled(Stock stock) {
        return false;
    }

    /** Runs the flag's action; plain flags have none. */
    public void onClick(View view, Stock stock) {
    }
}
