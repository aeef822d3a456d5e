package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;

/**
 * A new stock of a row of three (see {@link TwoNewStockWithImgItemView}).
 */
public class ThreeNewStockWithImgItemView extends TwoNewStockWithImgItemView {

    public ThreeNewStockWithImgItemView(Context context) {
        super(context, 3);
    }
}
