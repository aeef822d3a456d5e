/*
 * Turns a stock string into its language-specific name by asking the shared stock database helper.
 */
package com.elveza.android.account.stock;

import com.elveza.android.account.util2.StringConverter;
import com.elveza.stock.stockquery.StockDataBaseHelper;

public class StockNameLookup implements StringConverter {
    @Override
    public String convert(String str) {
        // Each call queries the singleton again; nothing is cached here.
        return StockDataBaseHelper.getInstance().getLangStockName(str);
    }
}
