package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;

/**
 * A new stock of a row of three (see {@link TwoNewStockItemView}).
 */
public class ThreeNewStockItemView extends TwoNewStockItemView {

    public ThreeNewStockItemView(Context context) {
        super(context, 3);
    }
}
