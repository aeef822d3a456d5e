package com.elveza.android.stockdetail.label;

import com.elveza.android.stock.R;

/**
 * The margin-trading flag of a stock: shown when the quote's margin flag is set.
 */
public final class MarginLabel {

    private MarginLabel() {
    }

    public static TradeLabel from(Number marginFlag) {
        return marginFlag != null && marginFlag.intValue() != 0 ? TradeLabel.of(R.drawable.guba_rong, "R") : null;
    }
}
