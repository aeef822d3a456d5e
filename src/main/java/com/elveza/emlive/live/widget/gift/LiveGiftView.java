package com.elveza.emlive.live.widget.gift;

import android.content.Context;

import com.elveza.emlive.sdk.gift.model.GiftItem;

/**
 * The gift panel of a live room: the gift pages and send controls of LiveGiftSendView, with a
 * GiftSendManager that turns clicks, counts and "send again" runs into gift sends for the room.
 */
public class LiveGiftView extends LiveGiftSendView {

    /** The room: sends the gifts and is told when the balance does not cover them. */
    public interface GiftSendListener {
        /**
         * Sends count gifts; multi marks a run of gifts, clickCount the clicks in the run so far
         * and burstsId the run.
         */
        void onSendGift(GiftItem giftItem, int count, boolean multi, int clickCount, int burstsId);

        void onNotEnoughMoney();

        /** The chosen send count is dropped. */
        void clearMultiSelect();
    }

    private final GiftSendManager sendManager;

    public LiveGiftView(Context context, final GiftSendListener roomListener) {
        super(context);
        sendManager = new GiftSendManager(new GiftSendListener() {
            @Override
            public void onSendGift(GiftItem giftItem, int count, boolean multi, int clickCount, int burstsId) {
                roomListener.onSendGift(giftItem, count, multi, clickCount, burstsId);
            }

            @Override
            public void onNotEnoughMoney() {
                roomListener.onNotEnoughMoney();
            }

            @Override
            public void clearMultiSelect() {
                LiveGiftView.this.clearMultiSelect();
                roomListener.clearMultiSelect();
            }
        });
        setClickGiftListener(new ClickGiftListener() {
            @Override
            public void onClickGift(GiftItem giftItem) {
                sendManager.onGiftClick(giftItem);
            }
        });
        setMultiSendGiftListener(new MultiSendGiftListener() {
            @Override
            public void onMultiNumberSelected(GiftItem giftItem, int num) {
                sendManager.onMultiNumberSelected(num);
            }

            @Override
            public void onMultiSendGift(GiftItem giftItem) {
                sendManager.onMultiSendGiftButtonClicked();
            }
        });
        setSendGiftListener(new SendGiftListener() {
            @Override
            public void onSendGift(GiftItem giftItem, int count) {
                if (giftItem == null) {
                    return;
                }
                if (giftItem.isSupportMulti()) {
                    if (sendManager.sendFirstMulti(count)) {
                        enableMultiSendBtn();
                    }
                } else {
                    sendManager.sendSpecial();
                }
            }
        });
    }

    /** The viewer's balance in diamonds, which limits the sends. */
    public void setDiamond(long diamond) {
        sendManager.setDiamond(diamond);
    }

    @Override
    protected void onDetachedFromWindow() {
        sendManager.onDestroy();
        super.onDetachedFromWindow();
    }
}
