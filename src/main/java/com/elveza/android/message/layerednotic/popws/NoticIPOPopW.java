/*
 * Makes an IPO notice close itself once a share succeeds. It subscribes to the default EventBus
 * when shown and unsubscribes when its dialog goes. On a successful ShareBusEvent, it dismisses
 * itself if it is still showing.
 */
package com.elveza.android.message.layerednotic.popws;

import android.content.Context;

import com.elveza.android.message.layerednotic.base.NoticeQueue;
import com.elveza.service.trade.bean.NoticEntity;
import com.vellebex.android.socialsdk.otto.ShareBusEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * A new-share subscription (IPO) notice. It stays while shown until the user shares it: a
 * successful share closes it.
 */
public class NoticIPOPopW extends NoticePopup {

    public NoticIPOPopW(Context context, NoticEntity entity, NoticeQueue.DismissListener listener) {
        super(context, entity, listener);
    }

    @Override
    public void show() {
        // The check keeps a repeated show from registering twice, which EventBus rejects with an
        // exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        super.show();
    }

    @Override
    protected void onDismissed() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe
    public void onEvent(ShareBusEvent event) {
        // Failed shares, and events that arrive after the dialog has gone, are ignored; dismiss()
        // then runs the dismiss listener, which unregisters.
        if (event.getType() == ShareBusEvent.TYPE_OK && isShowing()) {
            dismiss();
        }
    }
}
