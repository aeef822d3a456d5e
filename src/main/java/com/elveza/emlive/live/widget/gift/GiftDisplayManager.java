package com.elveza.emlive.live.widget.gift;

/**
 * Drives a room's gift view: its portrait or landscape form, and clearing it when the room is
 * switched or the replay seeks.
 */
public class GiftDisplayManager {

    private final BaseGiftView giftView;

    public GiftDisplayManager(BaseGiftView giftView) {
        this.giftView = giftView;
    }

    public void setInPortMode() {
        giftView.setLandscape(false);
    }

    public void setInLandMode() {
        giftView.setLandscape(true);
    }

    public void reset() {
        giftView.clear();
    }
}
