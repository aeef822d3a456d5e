/*
 * Does the same bus-to-handler dispatch as EventDispatcher, but for ResponseEvent and
 * EventHandler. It subscribes on construction and offers each event, on the posting thread, to
 * handlers in order until one returns true. It leaves the bus when unregister is called.
 */
package com.elveza.android.display.model;

import com.elveza.android.network.connect.ResponseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

@Deprecated
/**
 * 作为EventBus的分发者，将事件分发给已注册的处理者
 */
public class LegacyEventDispatcher {

    private List<EventHandler> listeners = new ArrayList<>();

    public LegacyEventDispatcher() {
        EventBus.getDefault().register(this);
    }

    /**
     * 接收EventBus事件并分发给已注册的处理者
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onEvent(ResponseEvent event) {
        // 如果子类消费了，不通知其他监听者
        for (EventHandler handler : listeners) {
            if (handler != null && handler.handleEvent(event)) {
                return;
            }
        }
    }

    public final void register(EventHandler eventHandler) {
        // A handler already present by equals is not added again.
        if (!listeners.contains(eventHandler)) {
            listeners.add(eventHandler);
        }
    }

    /**
     * 注销EventBus并清空处理者
     */
    public void unregister() {
        EventBus.getDefault().unregister(this);
        listeners.clear();
    }

}
