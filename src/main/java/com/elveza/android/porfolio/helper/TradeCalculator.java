package com.elveza.android.porfolio.helper;

import android.content.Context;

import com.elveza.android.porfolio.hq.model.HqData;
import com.elveza.android.porfolio.hq.model.PriceLevels;

/**
 * The price a virtual trade starts with: the best sell price for a buy and the best buy price for
 * a sell, else the current price; -1 when the quote has none.
 */
public final class TradeCalculator {
    private TradeCalculator() {
    }

    public static long getDefaultBuyPrice(Context context, HqData quote) {
        return pick(quote, true);
    }

    public static long getDefaultSellPrice(Context context, HqData quote) {
        return pick(quote, false);
    }

    private static long pick(HqData quote, boolean buy) {
        if (quote == null) {
            return -1;
        }
        PriceLevels levels = quote.priceLevels;
        if (levels != null) {
            PriceLevels.Level best = levels.levels[buy ? PriceLevels.SELL_1 : PriceLevels.BUY_1];
            if (best != null && best.price > 0) {
                return best.price;
            }
        }
        return quote.currentPrice > 0 ? quote.currentPrice : -1;
    }
}
