package com.elveza.android.berlin.fragment.special.newstock;

import android.content.Context;

/**
 * Four or more new stocks with portraits in a row that scrolls sideways (see
 * {@link OverNewStockItemView}).
 */
public class OverNewStockWithImgItemView extends OverNewStockItemView {

    public OverNewStockWithImgItemView(Context context) {
        super(context);
    }

    @Override
    protected NewStockDataView createItem(Context context) {
        return new TwoNewStockWithImgItemView(context);
    }
}
