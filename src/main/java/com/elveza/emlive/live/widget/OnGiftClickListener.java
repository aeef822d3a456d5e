package com.elveza.emlive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Told when a gift in the gift grid is clicked.
 */
public interface OnGiftClickListener {

    void onGiftClick(GiftItem giftItem);
}
