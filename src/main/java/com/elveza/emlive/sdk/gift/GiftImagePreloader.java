package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.List;

/**
 * Loads the animated previews of the given gifts into the image cache ahead of the gift panel.
 */
public class GiftImagePreloader {

    private final List<GiftItem> gifts;

    public GiftImagePreloader(List<GiftItem> gifts) {
        this.gifts = gifts;
    }

    public void start() {
        for (GiftItem gift : gifts) {
            GiftResourceManager.prefetch(gift.getWebpPreviewUrl());
        }
    }
}
