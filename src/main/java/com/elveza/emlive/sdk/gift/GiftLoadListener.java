package com.elveza.emlive.sdk.gift;

import java.util.List;

/**
 * Told how loading the gift list and its special-gift files ended.
 */
public interface GiftLoadListener {

    /**
     * The animation files of these gift numbers are now on disk.
     */
    void onGiftsDownloaded(List<Integer> giftNos);

    /**
     * The gift list could not be had.
     */
    void onGiftLoadFailed();
}
