package com.elveza.emlive.live.widget.gift;

import android.content.Context;

/**
 * The gift grid of the landscape room: eight gifts a row.
 */
public class LandGiftSelectView extends GiftSelectView {

    public LandGiftSelectView(Context context) {
        super(context);
    }

    @Override
    protected int getColumns() {
        return 8;
    }
}
