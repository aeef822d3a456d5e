/*
 * Row holder that reuses the parent holder's view lookups unchanged.
 */
package com.elveza.android.stockdetail.fragment.chart.buydeal.fragments.util;

import android.view.View;

/**
 * 港股买卖盘holder
 */

public class HKBuySellItemHolder extends HSBuySellItemHolder {
    public HKBuySellItemHolder(View itemView) {
        super(itemView);
    }
}
