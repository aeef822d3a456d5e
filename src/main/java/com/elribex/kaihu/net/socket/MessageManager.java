package com.elribex.kaihu.net.socket;

import com.elribex.kaihu.KaihuSDK;

/**
 * Registers a receiver for the video server connection for as long as a screen needs it.
 */
public class MessageManager {
    private final SimpleMessageReceiver receiver;

    public MessageManager(SimpleMessageReceiver receiver) {
        this.receiver = receiver;
        KaihuSDK.register(receiver);
    }

    public void unRegister() {
        KaihuSDK.unregister(receiver);
    }
}
