/*
 * Looks up a handler by the tapped message's runtime class, with PushRegistry walking up its
 * superclasses, and passes the message to it. Returns true when a handler ran, and false, after a
 * debug log, when none is registered for the class or any ancestor.
 */
package com.elveza.android.push.router;

import android.content.Context;

import com.elveza.android.push.IPushMessage;
import com.elveza.android.push.PushRegistry;
import com.elveza.android.push.handler.PushMessageHandler;
import com.elveza.android.util.log.Logger;

/**
 * Opens what a tapped push message leads to, through the handler registered for its kind.
 */
public final class PushMessageRouter {

    private PushMessageRouter() {
    }

    @SuppressWarnings("unchecked")
    public static boolean route(Context context, IPushMessage message) {
        PushMessageHandler handler = PushRegistry.getHandler(message.getClass());
        if (handler == null) {
            Logger.debug("PushMessageRouter", "no handler for " + message.getClass().getName());
            return false;
        }
        handler.handleMessage(context, message);
        return true;
    }
}
