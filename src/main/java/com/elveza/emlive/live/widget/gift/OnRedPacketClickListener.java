package com.elveza.emlive.live.widget.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * Told when the red packet cell of the gift grid is clicked.
 */
public interface OnRedPacketClickListener {

    void onRedPacketClick(GiftItem giftItem);
}
