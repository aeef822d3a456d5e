/*
 * Batches repeated taps on a gift into combo sends and hands each batch to a GiftSendListener.
 * onGiftClick sets the current gift and sendFirstMulti opens a combo with a fresh id. Later
 * multi-send presses either add to a pending count that a one-second Handler timer flushes, or,
 * past the shared static click level, group gifts in batches sized by the balance. Every flush
 * goes through multiSend, which splits the count by what the balance from setDiamond pays.
 * onDestroy must be called to unregister from EventBus and stop the timer.
 */
package com.elveza.emlive.live.widget.gift;

import android.os.Handler;
import android.os.Message;

import androidx.annotation.NonNull;

import com.elveza.emlive.Analytics;
import com.elveza.emlive.sdk.gift.model.GiftItem;
import com.elribex.android.util.haitunutil.LogUtil;

import java.lang.ref.SoftReference;
import java.util.Calendar;
import java.util.HashMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 管理所有的礼物连击打赏
 * <p>
 * 1, 如果选择多少个连送，打赏多少个
 * 2，连击送默认20个
 * 3，选择送礼触发连发
 */
public final class GiftSendManager {

    private static final String TAG = "GiftSendManager";
    private static final int TIME_DELAY = 1000;
    private static final int TIME_OUT_CODE = 100;
    /**
     * Batch size used once the click limit is reached and the balance covers five gifts.
     */
    private static final int MULTI_STRATEGY = 5;
    /**
     * Static, so the level is shared by every instance; -1 marks it unset until a constructor or
     * setMultiLevel assigns it.
     */
    private static int sMultiSendLevel = -1;
    private static final int DEFAULT_MULTI_SEND_LEVEL = 20;

    private long mDiamond;
    private GiftItem mCurrentGiftItem;  // 当前礼物，每次点击后更新
    private int mClickCount = 0;        // 点击次数
    private int mBurstsId = -1;         // 连击ID
    private int mGiftCount = 0;         // 临时礼物个数
    private LiveGiftView.GiftSendListener mGiftSendListener;
    private MyHandler mHandler;

    private static class MyHandler extends Handler {

        /**
         * A soft reference lets the manager be collected while messages are queued; when it is
         * gone the handler drops its queue instead of calling it.
         */
        private SoftReference<GiftSendManager> mRef;

        private MyHandler(GiftSendManager giftSendManager) {
            mRef = new SoftReference<>(giftSendManager);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            GiftSendManager giftSendManager = mRef.get();
            if (giftSendManager == null) {
                removeCallbacksAndMessages(null);
                return;
            }
            giftSendManager.onMultiSendGift();
        }
    }

    GiftSendManager(@NonNull LiveGiftView.GiftSendListener giftSendListener) {
        mGiftSendListener = giftSendListener;
        // Only an unset or non-positive level is replaced with 20, so a level set earlier through
        // setMultiLevel survives construction.
        if (sMultiSendLevel <= 0) {
            setMultiLevel(DEFAULT_MULTI_SEND_LEVEL);
        }
        EventBus.getDefault().register(this);
    }

    public static void setMultiLevel(int level) {
        LogUtil.log(TAG, "set multi gift level to:" + level);
        sMultiSendLevel = level;
    }

    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        mGiftSendListener = null;
        endTimerSendGift();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onMultiSendEndEvent(CountDownClickView.MultiSendEndEvent endEvent) {
        GiftItem giftItem = endEvent.getGiftItem();
        // The event's gift is only a null guard; the flush itself sends mCurrentGiftItem.
        if (mGiftCount > 0 && giftItem != null) {
            LogUtil.log(TAG, "em_gift_send onTimeEnd send:"
                    + giftItem.getGiftName()
                    + " * " + mGiftCount);
            multiSend(mGiftCount);
        }
        // 统计本次连送的点击
        if (mClickCount > 0 && giftItem != null) {
            HashMap<String, String> statMap = new HashMap<>();
            statMap.put("Gift", String.valueOf(giftItem.getGiftNo()));
            statMap.put("Price", String.valueOf(giftItem.getDiamondNum()));
            statMap.put("Cnt", String.valueOf(mClickCount));
            Analytics.trackEventWithParams("zx.zb.room.gift", statMap);
        }

        resetGiftCountParams();
    }

    void onGiftClick(@NonNull GiftItem giftItem) {
        if (mGiftCount > 0) {
            // 先前的礼物，必须在换成下一个前全部送完
            LogUtil.log(TAG, "em_gift_send call onSendGift onGiftClick, send rest:"
                    + mCurrentGiftItem.getGiftName()
                    + " count:" + mGiftCount);
            multiSend(mGiftCount);
        }
        resetGiftCountParams();
        mCurrentGiftItem = giftItem;
    }

    void onMultiNumberSelected(long multiNumber) {
        // The balance is compared with the chosen number itself; when it is lower the selection is
        // cleared and the listener reports lack of money, otherwise nothing happens.
        if (mDiamond < multiNumber) {
            if (mGiftSendListener != null) {
                mGiftSendListener.clearMultiSelect();
                mGiftSendListener.onNotEnoughMoney();
            }
        }
    }

    void onMultiSendGiftButtonClicked() {
        mClickCount++;
        // Example with level 20: clicks 1 to 19 each add one pending gift for the timer, and the
        // 20th and every later click stop the timer and switch to batching.
        if (mClickCount < sMultiSendLevel) {
            startTimerSendGift();
        } else if (mClickCount >= sMultiSendLevel) {
            endTimerSendGift();
            // 点击达到连击上限后按策略批量发送
            int giftPrice = mCurrentGiftItem.getDiamondNum();
            // 剩余钻石够5个时按5个一批送
            // 不够5个尽可能送当前钻石数量
            // 不够一个一个送，不触发
            if (mDiamond >= giftPrice * MULTI_STRATEGY) {
                useStrategy(MULTI_STRATEGY);
            } else if (mDiamond >= giftPrice) {
                useStrategy(mDiamond / mCurrentGiftItem.getDiamondNum());
            } else {
                useStrategy(1);
            }
        }
    }

    private void startTimerSendGift() {
        mGiftCount++;

        if (mHandler == null) {
            mHandler = new MyHandler(this);
        }
        // Only one timeout is queued at a time, so fast clicks add to the count without shortening
        // the one-second interval.
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

    private void endTimerSendGift() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
    }

    boolean sendFirstMulti(int multiNumber) {
        if (mCurrentGiftItem == null) {
            return false;
        }
        // Only a single gift is checked against the balance here; a larger multiple goes through
        // with no check.
        if (multiNumber == 1
                && mDiamond < mCurrentGiftItem.getDiamondNum()) {
            if (mGiftSendListener != null) {
                mGiftSendListener.onNotEnoughMoney();
            }
            return false;
        }
        mClickCount = 1;
        mBurstsId = createBurstsId();
        LogUtil.log(TAG, "em_gift_send send multi first:" + multiNumber);
        if (mGiftSendListener != null) {
            if (multiNumber > 1) {
                // 多倍发送，单独处理
                mGiftSendListener.onSendGift(mCurrentGiftItem,
                        multiNumber,
                        true,
                        multiNumber,
                        mBurstsId);
                mGiftSendListener.clearMultiSelect();
            } else {
                // 单击操作，点击次数，连击ID
                mGiftSendListener.onSendGift(mCurrentGiftItem,
                        multiNumber,
                        true,
                        mClickCount,
                        mBurstsId);
            }
        }
        return true;
    }

    boolean sendSpecial() {
        if (mCurrentGiftItem == null) {
            return false;
        }
        // Sends exactly one gift under its own new id without touching the combo state, so a
        // running combo keeps its id and counts.
        if (mDiamond >= mCurrentGiftItem.getDiamondNum()) {
            if (mGiftSendListener != null) {
                // 单击操作，点击次数(单击送礼没有连击，所以永远为送出礼物数)，连击ID
                mGiftSendListener.onSendGift(mCurrentGiftItem,
                        1,
                        false,
                        1,
                        createBurstsId());
            }
        } else {
            if (mGiftSendListener != null) {
                mGiftSendListener.onNotEnoughMoney();
            }
            return false;
        }
        return true;
    }

    void setDiamond(long Diamond) {
        mDiamond = Diamond;
    }

    void resetGiftCountParams() {
        mBurstsId = -1;
        mClickCount = 0;
        mGiftCount = 0;
        endTimerSendGift();
    }

    private void useStrategy(long multiNumber) {
        mGiftCount++;
        // Example with batch size 5: the first four calls only count, and the fifth sends five,
        // after which multiSend sets the count back to zero.
        if (mGiftCount >= multiNumber) {
            // 攒够数量后发送
            multiSend(mGiftCount);
        }
    }

    private void multiSend(int sendCount) {
        if (mGiftSendListener == null
                || mCurrentGiftItem == null) {
            return;
        }
        LogUtil.log(TAG, "em_gift_send to send:" + sendCount);
        // Integer division gives how many gifts the balance pays for; the balance itself is not
        // lowered here and changes only through setDiamond.
        long canSend = mDiamond / mCurrentGiftItem.getDiamondNum();
        // Example: balance 25, price 10 and a request for 4 give canSend 2, so two calls go out,
        // one for 2 and one for the remaining 2; with canSend 0 only the second call goes out, for
        // all 4.
        if (sendCount > canSend) {
            if (canSend > 0) {
                LogUtil.log(TAG, "em_gift_send send first count:" + canSend);
                mGiftSendListener.onSendGift(mCurrentGiftItem,
                        (int) canSend,
                        true,
                        mClickCount,
                        mBurstsId);
            }
            int send = (int) (sendCount - canSend);
            LogUtil.log(TAG, "em_gift_send send rest:" + send);
            mGiftSendListener.onSendGift(mCurrentGiftItem,
                    send,
                    true,
                    mClickCount,
                    mBurstsId);
        } else {
            // 点击次数，连击ID
            LogUtil.log(TAG, "em_gift_send send all:" + sendCount);
            mGiftSendListener.onSendGift(mCurrentGiftItem,
                    sendCount,
                    true,
                    mClickCount,
                    mBurstsId);
        }

        mGiftCount = 0;
    }

    private int createBurstsId() {
        // The id is the time within the 12-hour clock in milliseconds with the millisecond part
        // zero; for example 3:25:07 gives (10800 + 1500 + 7) * 1000 = 12307000.
        int h = Calendar.getInstance().get(Calendar.HOUR)
                * 60
                * 60;
        int m = Calendar.getInstance().get(Calendar.MINUTE)
                * 60;
        int s = Calendar.getInstance().get(Calendar.SECOND);
        return (h + m + s) * 1000;
    }

    /**
     * Called from the handler; it flushes and then queues the next timeout, so the timer repeats
     * each second until endTimerSendGift clears it.
     */
    private void onMultiSendGift() {
        if (mGiftCount > 0) {
            multiSend(mGiftCount);
        }
        if (!mHandler.hasMessages(TIME_OUT_CODE)) {
            mHandler.sendEmptyMessageDelayed(TIME_OUT_CODE, TIME_DELAY);
        }
    }

}
