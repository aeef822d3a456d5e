package com.elveza.android.stockdetail.label;

import com.elveza.android.stock.R;

/**
 * The flag shown when the user has a price warning set on the stock.
 */
public final class WarningLabel {

    private WarningLabel() {
    }

    public static TradeLabel create() {
        return TradeLabel.of(R.drawable.ic_trade_message_center_trade_remind, "W");
    }
}
