package com.elveza.push;

import android.content.Context;

import com.elveza.android.push.util.PushStateHelper;
import com.elveza.android.util.log.Logger;

/**
 * Binds the current user to the connected push channel, so that the user's pushes are marked on.
 */
public final class PushBinder {

    private PushBinder() {
    }

    public static void bind(Context context) {
        Logger.debug("PushBinder", "bind push channel");
        PushStateHelper.update(context);
    }
}
