package com.elveza.android.stockdetail.label;

import com.elveza.android.stock.R;
import com.elveza.stock.bean.Stock;

/**
 * The extra flag of a stock: shown for a B share, which trades in a foreign currency.
 */
public final class StockExtraLabel {

    private StockExtraLabel() {
    }

    public static TradeLabel from(Stock stock) {
        return stock != null && stock.isBShare() ? TradeLabel.of(R.drawable.bg_stock_tag_default, "B") : null;
    }
}
