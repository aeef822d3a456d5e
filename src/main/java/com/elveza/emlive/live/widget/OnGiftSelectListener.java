package com.elveza.emlive.live.widget;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Told which gift is now the selected one (null: none), so that every page of the gift grid
 * shows the same selection.
 */
public interface OnGiftSelectListener {

    void onGiftSelect(GiftItem giftItem);
}
