package com.elveza.android.im.bean;

/**
 * A gift being sent in a live room: which gift and how many, kept until the send is answered.
 */
public class SendGiftCache {

    private final int giftId;
    private final int count;

    public SendGiftCache(int giftId, int count) {
        this.giftId = giftId;
        this.count = count;
    }

    public int getGiftId() {
        return giftId;
    }

    public int getCount() {
        return count;
    }
}
