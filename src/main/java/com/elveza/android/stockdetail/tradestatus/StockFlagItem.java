package com.elveza.android.stockdetail.tradestatus;

/**
 * A flag of the quote board's trade-status row (the small icon in the row).
 */
public class StockFlagItem extends com.elveza.android.stockdetail.model.StockFlagItem {

    public StockFlagItem(int iconRes, String name, String description) {
        super(iconRes, name, description);
    }

}
