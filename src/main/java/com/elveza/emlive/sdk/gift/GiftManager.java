package com.elveza.emlive.sdk.gift;

import com.elveza.emlive.live.resource.GiftInitializer;
import com.elveza.emlive.sdk.gift.model.GiftListResponse;
import com.elribex.android.util.haitunutil.LogUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Takes in each gift list that GiftCache fetches: a GiftInitializer stores its version, saves it
 * and gets the files of new gifts and drops those of removed ones. {@link #init} starts it once,
 * in the main process.
 */
public class GiftManager implements GiftLoadListener {

    private static final String TAG = "GiftManager";

    private static GiftManager instance;

    public static synchronized void init() {
        if (instance == null) {
            instance = new GiftManager();
            EventBus.getDefault().register(instance);
        }
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onGiftEvent(GiftEvent event) {
        if (!event.success || !(event.data instanceof GiftListResponse)) {
            onGiftLoadFailed();
            return;
        }
        GiftInitializer initializer = new GiftInitializer(this);
        initializer.setGiftVersion(((GiftListResponse) event.data).getGiftVersion());
        initializer.onGiftListResult(event);
    }

    @Override
    public void onGiftsDownloaded(List<Integer> giftNos) {
        LogUtil.info(TAG, "em_gift special gifts downloaded: " + giftNos);
    }

    @Override
    public void onGiftLoadFailed() {
        LogUtil.info(TAG, "em_gift gift list not loaded");
    }
}
