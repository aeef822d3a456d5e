package com.elveza.android.push;

import com.elveza.android.push.channel.ChannelState;
import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.util.log.Logger;
import com.elveza.push.PushReceiverService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Where the modules register the handler of each push message kind, the current receiver (the
 * signed-in user) and listeners on the push channel's state.
 */
public final class PushRegistry {

    private static final String TAG = "PushRegistry";

    /**
     * Told when the push channel connects or drops.
     */
    public interface ChannelListener {
        void onChannelChanged(ChannelState event);
    }

    private static final Map<Class<? extends IPushMessage>, PushMessageHandler> HANDLERS = new HashMap<>();
    private static final List<ChannelListener> LISTENERS = new ArrayList<>();
    private static ChannelState current = new ChannelState(ChannelState.EMPUSH, false);
    private static PushReceiverService receiver;

    private PushRegistry() {
    }

    public static synchronized void register(Class<? extends IPushMessage> type, PushMessageHandler handler) {
        HANDLERS.put(type, handler);
    }


    /**
     * The handler for a message, looked up by its class and then by its superclasses.
     */
    public static synchronized PushMessageHandler getHandler(Class<?> type) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            PushMessageHandler handler = HANDLERS.get(c);
            if (handler != null) {
                return handler;
            }
        }
        return null;
    }

    /**
     * Sets the receiver (whose pushes this device gets) and starts the channel for it.
     */
    public static void register(PushReceiverService config) {
        synchronized (PushRegistry.class) {
            receiver = config;
        }
        Logger.debug(TAG, "receiver " + config);
        PushManager.start(config);
    }

    public static synchronized PushReceiverService getReceiver() {
        return receiver;
    }

    public static synchronized void addChannelListener(ChannelListener listener) {
        LISTENERS.add(listener);
    }

    public static synchronized ChannelState getCurrent() {
        return current;
    }

    public static void setCurrent(ChannelState state) {
        List<ChannelListener> listeners;
        synchronized (PushRegistry.class) {
            current = state;
            listeners = new ArrayList<>(LISTENERS);
        }
        for (ChannelListener listener : listeners) {
            listener.onChannelChanged(state);
        }
    }
}
