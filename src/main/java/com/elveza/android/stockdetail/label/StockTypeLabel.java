package com.elveza.android.stockdetail.label;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

/**
 * The stock-type flag: shown for a stock in its delisting period.
 */
public final class StockTypeLabel {

    private StockTypeLabel() {
    }

    public static TradeLabel from(Stock stock) {
        return stock != null && stock.isDelisting() ? TradeLabel.of(R.drawable.bg_stock_tag_default, "DL") : null;
    }
}
