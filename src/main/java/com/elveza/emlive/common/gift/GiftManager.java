package com.elveza.emlive.common.gift;

import com.elveza.emlive.sdk.gift.GiftCache;
import com.elveza.emlive.sdk.gift.GiftService;

/**
 * Makes the gift list ready in the process of a live page: starts the gift resource manager of
 * the SDK and fetches the list once when this process holds none yet.
 */
public class GiftManager {

    private static final GiftManager INSTANCE = new GiftManager();

    public static GiftManager getInstance() {
        return INSTANCE;
    }

    public synchronized void init() {
        com.elveza.emlive.sdk.gift.GiftManager.init();
        if (GiftCache.getGifts() == null || GiftCache.getGifts().isEmpty()) {
            GiftCache.refresh((GiftService.Callback) null);
        }
    }
}
