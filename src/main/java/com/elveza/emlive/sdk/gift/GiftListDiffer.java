package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.sdk.gift.model.GiftItem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Compares a new gift list with the one saved in GiftCache: gifts that are new, and special gifts
 * whose animation file is not on disk, need a download; saved gifts no longer listed are to be
 * deleted. The new list is then saved.
 */
public class GiftListDiffer {

    /**
     * Told the two lists.
     */
    public interface DiffCallback {
        void onDiff(List<GiftItem> needDownloadList, List<GiftItem> needDeleteList);
    }

    public static void diff(List<GiftItem> newList, DiffCallback callback) {
        List<GiftItem> oldList = GiftCache.getGifts();
        Set<String> oldNos = new HashSet<>();
        for (GiftItem gift : oldList) {
            oldNos.add(gift.getGiftNo());
        }
        Set<String> newNos = new HashSet<>();
        List<GiftItem> needDownload = new ArrayList<>();
        for (GiftItem gift : newList) {
            newNos.add(gift.getGiftNo());
            gift.setDownloadSucceed(GiftResourceManager.isDownloaded(gift.getGiftNo()));
            boolean missingFile = GiftResourceManager.TYPE_SPECIAL.equals(gift.getGiftType())
                    && !gift.isDownloadSucceed();
            if (!oldNos.contains(gift.getGiftNo()) || missingFile) {
                needDownload.add(gift);
            }
        }
        List<GiftItem> needDelete = new ArrayList<>();
        for (GiftItem gift : oldList) {
            if (!newNos.contains(gift.getGiftNo())) {
                needDelete.add(gift);
            }
        }
        GiftCache.save(newList);
        callback.onDiff(needDownload, needDelete);
    }
}
