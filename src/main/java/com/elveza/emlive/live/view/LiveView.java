package com.elveza.emlive.live.view;

import com.elveza.android.im.bean.SendGiftCache;
import com.elveza.emlive.sdk.channel.model.Channel;
import com.elveza.emlive.sdk.im.model.IntegratedUser;
import com.elveza.emlive.sdk.statistics.model.GetShareRewardResponse;

import java.util.List;

/**
 * A live room page: told whether entering and leaving its channel went through, and of the
 * room's IM channel, gifts, share rewards and end. A page that shows no IM chat, gifts or
 * screenshots leaves those callbacks as they are (they do nothing).
 */
public interface LiveView {

    void onEnterChannelSucceed(Channel channel);

    void onEnterChannelFailed(int errCode, String msg);

    void onLeaveChannelSucceed();

    void onLeaveChannelFailed(String msg);

    default void onEnterIMChannelSucceed(IntegratedUser imChannel) {
    }

    default void onEnterIMChannelFailed(String error, int code, boolean isJoin) {
    }

    default void onSendGiftSucceed(SendGiftCache cache, long publishedTime, long money, boolean isBatchGift) {
    }

    default void onSendGiftFailed(SendGiftCache sendGiftCache, int errCode, String errMsg) {
    }

    default void onGetGiftBatchSendOption(List<Integer> list) {
    }

    default void onShareRewardSucceed(GetShareRewardResponse response) {
    }

    default void hideScreenshotWindow() {
    }

    default void onLiveFinishActivityStart() {
    }

    default void onStopLiveSucceed(int liveId) {
    }

    default void onStopLiveFailed(int err) {
    }

    default void onRequestFailed(String errMsg) {
    }
}
