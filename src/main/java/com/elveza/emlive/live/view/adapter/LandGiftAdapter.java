/*
 * Gift grid variant of GiftAdapter that only overrides getSpanCount to report 8; all view creation
 * and binding is inherited.
 */
package com.elveza.emlive.live.view.adapter;

import android.content.Context;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class LandGiftAdapter extends GiftAdapter{

    public LandGiftAdapter(Context context, List<GiftItem> items) {
        super(context, items);
    }

    @Override
    protected int getSpanCount() {
        return 8;
    }
}
