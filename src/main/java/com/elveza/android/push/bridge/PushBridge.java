package com.elveza.android.push.bridge;

import android.content.Context;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.util.log.Logger;

/**
 * Hands each push message that the channel receives on to the delegate that the app sets.
 */
public final class PushBridge {

    /**
     * Receives the messages.
     */
    public interface Delegate {
        void onMessage(Context context, IPushMessage message);
    }

    private static Delegate delegate;

    private PushBridge() {
    }

    public static synchronized void setDelegate(Delegate newDelegate) {
        delegate = newDelegate;
    }

    public static void dispatch(Context context, IPushMessage message) {
        Delegate current;
        synchronized (PushBridge.class) {
            current = delegate;
        }
        if (current == null) {
            Logger.debug("PushBridge", "no delegate, message dropped");
            return;
        }
        current.onMessage(context, message);
    }
}
