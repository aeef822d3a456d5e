/*
 * Subscribes to the default EventBus on construction. Each CoreResponseEvent is forwarded on the
 * posting thread to handlers in the order they were added, stopping at the first that returns
 * true. addHandler, register, addModel and addRequest each add a handler only once. The instance
 * stays on the bus until unregisterFromBus is called.
 */
package com.elveza.android.display.model;

import com.elveza.core.event.CoreResponseEvent;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 作为EventBus的分发者，将事件分发给已注册的处理者
 */
public class EventDispatcher {

    private List<CancellableHandler> listeners = new ArrayList<>();

    public EventDispatcher() {
        // Because it registers here, each instance stays subscribed, and reachable from the bus,
        // until unregisterFromBus runs.
        EventBus.getDefault().register(this);
    }

    /**
     * 接收EventBus事件并分发给已注册的处理者
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public final void onEvent(CoreResponseEvent event) {
        // 如果子类消费了，不通知其他监听者
        for (CancellableHandler handler : listeners) {
            // Null entries are skipped rather than ending the loop.
            if (handler != null && handler.handleEvent(event)) {
                return;
            }
        }
    }

    public final void addHandler(CancellableHandler eventHandler) {
        // Duplicates are detected with equals, so a handler added twice is still offered each
        // event only once.
        if (!listeners.contains(eventHandler)) {
            listeners.add(eventHandler);
        }
    }

    public final void register(CancellableHandler eventHandler) {
        addHandler(eventHandler);
    }

    public final void addModel(CancellableHandler eventHandler) {
        addHandler(eventHandler);
    }

    public final void addRequest(CancellableHandler eventHandler) {
        addHandler(eventHandler);
    }

    public final void removeHandler(CancellableHandler eventHandler) {
        listeners.remove(eventHandler);
    }

    /**
     * 注销EventBus并清空处理者
     */
    public void unregisterFromBus() {
        EventBus.getDefault().unregister(this);
        // Clearing drops the handlers without cancelling their requests; call cancelAllRequests
        // first if pending requests must stop.
        listeners.clear();
    }

    public void cancelAllRequests() {
        for (CancellableHandler handler : listeners) {
            if (handler != null) {
                handler.cancelRequest();
            }
        }
    }

}
