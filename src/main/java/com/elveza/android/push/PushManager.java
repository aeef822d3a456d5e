package com.elveza.android.push;

import com.elveza.push.PushReceiverService;

/**
 * Starts the push channel for a receiver (see {@link com.elveza.push.PushManager}).
 */
public final class PushManager {

    private PushManager() {
    }

    public static void start(PushReceiverService receiver) {
        if (PushRegistry.getReceiver() != receiver) {
            // Registering sets the receiver and comes back here to start.
            PushRegistry.register(receiver);
            return;
        }
        com.elveza.push.PushManager.startPush();
    }
}
