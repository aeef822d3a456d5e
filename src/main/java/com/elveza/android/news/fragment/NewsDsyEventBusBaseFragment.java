/*
 * Gives subclasses an EventDispatcher that exists from onCreate onward and is unregistered from
 * the bus in onDestroy. getEventBus returns null before onCreate.
 */
package com.elveza.android.news.fragment;

import android.os.Bundle;

import com.elveza.android.display.model.EventDispatcher;

/**
 * 使用数源框架EventBus的基类,销毁时自动取消注册
 */
public class NewsDsyEventBusBaseFragment extends NewsBaseFragment {

    private EventDispatcher eventBus;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventBus = new EventDispatcher();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        eventBus.unregisterFromBus();
    }

    public EventDispatcher getEventBus() {
        return eventBus;
    }
}
