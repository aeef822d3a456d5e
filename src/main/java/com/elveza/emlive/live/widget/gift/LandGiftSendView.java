/*
 * Landscape variant of LiveGiftSendView that supplies its own layout, a LandGiftAdapter and a
 * LandGiftSelectView.
 */
package com.elveza.emlive.live.widget.gift;

import android.content.Context;

import com.elveza.emlive.R;
import com.elveza.emlive.live.view.adapter.GiftAdapter;
import com.elveza.emlive.live.view.adapter.LandGiftAdapter;
import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

public class LandGiftSendView extends LiveGiftSendView {

    public LandGiftSendView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutRes() {
        return R.layout.view_live_gift_send_land;
    }

    @Override
    protected GiftSelectView createGiftSelectView(GiftAdapter giftAdapter) {
        // The select view is initialised with the given adapter before it is returned, since its
        // adapter-backed methods need that adapter set.
        GiftSelectView selectView = new LandGiftSelectView(getContext());
        selectView.init(giftAdapter);
        return selectView;
    }

    @Override
    protected GiftAdapter createGiftAdapter(List<GiftItem> gifts) {
        return new LandGiftAdapter(getContext(), gifts);
    }
}
