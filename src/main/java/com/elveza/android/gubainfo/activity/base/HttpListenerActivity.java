package com.elveza.android.gubainfo.activity.base;

import android.os.Bundle;

import com.elveza.android.base.BaseActivity;
import com.elveza.service.guba.event.NetworkEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Base of the guba activities that wait for guba network replies: it is registered on the event
 * bus while it lives and hands each {@link NetworkEvent} to {@link #onHandleGubaEvent}.
 */
public abstract class HttpListenerActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onGubaEvent(NetworkEvent event) {
        onHandleGubaEvent(event);
    }

    /**
     * Called for every guba network event; subclasses pick the ones they asked for.
     */
    public void onHandleGubaEvent(NetworkEvent event) {
    }
}
