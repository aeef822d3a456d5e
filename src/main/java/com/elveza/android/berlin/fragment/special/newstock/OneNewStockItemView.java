package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;

/**
 * A new stock of a row of one (see {@link TwoNewStockItemView}).
 */
public class OneNewStockItemView extends TwoNewStockItemView {

    public OneNewStockItemView(Context context) {
        super(context, 1);
    }
}
