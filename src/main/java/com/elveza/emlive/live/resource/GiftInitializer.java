/*
 * Handles the result of a gift list request. On success it stores the gift version, asks
 * GiftListDiffer which gifts must be fetched and which removed, then preloads images, queues
 * special-gift downloads and deletes stale resources. On failure it reports through AccountCache
 * using the stored callback and listener. setGiftVersion and setCallback need to be called before
 * onGiftListResult, because both values are read there.
 */
package com.elveza.emlive.live.resource;

import android.os.Handler;
import android.os.Looper;

import com.elveza.emlive.common.ui.AccountCache;
import com.elveza.emlive.sdk.gift.GiftEvent;
import com.elveza.emlive.sdk.gift.GiftImagePreloader;
import com.elveza.emlive.sdk.gift.GiftListDiffer;
import com.elveza.emlive.sdk.gift.GiftLoadListener;
import com.elveza.emlive.sdk.gift.GiftResourceManager;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elribex.android.util.ConfigPreference;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.ArrayList;
import java.util.List;

public class GiftInitializer {

    private static final String LOG_TAG = "a";

    private String giftVersion;
    private AccountCache.Callback callback;
    private GiftLoadListener giftManager;

    public GiftInitializer(GiftLoadListener giftManager) {
        this.giftManager = giftManager;
    }

    public void setCallback(AccountCache.Callback callback) {
        this.callback = callback;
    }

    public void setGiftVersion(String giftVersion) {
        this.giftVersion = giftVersion;
    }

    public void onGiftListResult(GiftEvent result) {
        // The event payload is cast to GiftListResponse, and a result code of 1 is the only
        // success case.
        GiftListResponse giftListResponse = (GiftListResponse) result.data;
        if (giftListResponse.getResult() == 1) {  // 获取送礼列表成功
            handleGiftList(giftListResponse);
        } else {
            LogUtil.info(LOG_TAG, "em_init get gift list failed:" + giftListResponse.getMessage());
            AccountCache.notifyFailure(callback, giftManager);
        }
    }

    private void handleGiftList(GiftListResponse response) {
        LogUtil.info(LOG_TAG, "em_init sCache put giftVersion with " + giftVersion);
        // The version is persisted before the diff runs, so it is saved even if the later
        // downloads do not finish.
        ConfigPreference.putString("giftVersion", giftVersion);

        final List<GiftItem> giftItems = response.getData();
        LogUtil.info(LOG_TAG, "em_init giftItems size is:" + giftItems.size());
        GiftListDiffer.diff(giftItems, new GiftListDiffer.DiffCallback() {
            @Override
            public void onDiff(List<GiftItem> needDownloadList, List<GiftItem> needDeleteList) {
                // Either list may be null or empty; each step runs only when its list has items.
                if (needDownloadList != null && needDownloadList.size() > 0) {
                    preloadGifts(needDownloadList, giftManager);
                }
                if (needDeleteList != null && needDeleteList.size() > 0) {
                    GiftResourceManager.deleteGifts(needDeleteList);
                }
            }
        });
    }

    private static void preloadGifts(final List<GiftItem> giftItemList, final GiftLoadListener giftManager) {
        List<Integer> downloadNos = new ArrayList<>();
        // Image preloading is posted to the main thread, while the loop below runs on the caller's
        // thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                new GiftImagePreloader(giftItemList).start();
            }
        });

        for (GiftItem giftItem : giftItemList) {
            // Only items of gift type "1002" whose download has not yet succeeded are queued, by
            // gift number converted to Integer. Every item's icon is prefetched regardless of
            // type.
            if ("1002".equals(giftItem.getGiftType()) && !giftItem.isDownloadSucceed()) {
                downloadNos.add(Integer.valueOf(giftItem.getGiftNo()));
                LogUtil.info(LOG_TAG, "em_gift add " + giftItem + " to specialList");
            }

            //礼物预加载
            GiftResourceManager.prefetch(giftItem.getIconUrl());
        }

        // 开始下载特殊礼物
        GiftResourceManager.downloadSpecialGifts(downloadNos, new GiftResourceManager.DownloadCallback() {
            @Override
            public void onComplete(List<Integer> downloadNos) {
                // Runs when the special-gift batch finishes, which is requested even when no
                // number was queued. The completed numbers are passed on together with the
                // listener.
                GiftResourceManager.onSpecialGiftsDownloaded(downloadNos, giftManager);
            }
        });
    }
}
